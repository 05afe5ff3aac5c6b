/*
 * Shows the first page of the welcome tour. It inflates layout_frg1 and fills its two text views
 * with an Italian or an English greeting and description, chosen from the country code held in
 * MyApplication. newInstance builds the fragment with a message stored in its arguments.
 */
package gartarix.olmelli.appnews.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import gartarix.olmelli.appnews.MyApplication;
import gartarix.olmelli.appnews.R;

public class FirstFragment extends Fragment{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.layout_frg1, container, false);

            TextView welcome = root.findViewById(R.id.welcome);
            TextView descr1 = root.findViewById(R.id.descr1);
            // Italian text is used only when the country code equals "IT" exactly, case included;
            // any other value, such as "it" or "US", gets the English text.
            if (MyApplication.code_country.equals("IT")) {
                welcome.setText("Benvenuto su AppNews");
                descr1.setText("Rimani sempre aggiornato sulle notizie locali ed argomenti di interesse.\n\n\ud83d\udd7a \ud83c\udfb6 \ud83d\udcfd \ud83d\uddde \ud83d\udc6b \ud83c\udfc0 \ud83c\udfc6 \ud83e\udd47");
            } else {
                welcome.setText("Welcome to AppNews");
                descr1.setText("Stay always updated with local news and topics of your interest.\n\n\ud83d\udd7a \ud83c\udfb6 \ud83d\udcfd \ud83d\uddde \ud83d\udc6b \ud83c\udfc0 \ud83c\udfc6 \ud83e\udd47");
            }

            return root;
    }

    /**
     * The message goes into an arguments Bundle rather than a constructor, so the system can
     * recreate the fragment with the same "msg" value after a configuration change.
     */
    public static FirstFragment newInstance(String message) {
        FirstFragment frag = new FirstFragment();
        Bundle args = new Bundle();
        args.putString("msg", message);
        frag.setArguments(args);
        return frag;
    }
}
