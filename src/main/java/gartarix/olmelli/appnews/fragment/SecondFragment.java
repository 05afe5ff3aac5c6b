/*
 * Shows the second page of the welcome tour. It inflates layout_frg2 and fills a heading and a
 * description about searching cities and topics, in Italian or English depending on
 * MyApplication's country code. newInstance builds the fragment with a message stored under "msg"
 * in its arguments.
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

public class SecondFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_frg2, container, false);

        TextView find = root.findViewById(R.id.find);
        TextView descr2 = root.findViewById(R.id.descr2);
        // The comparison is case-sensitive, so only the exact code "IT" selects Italian; every
        // other code falls to the English branch.
        if (MyApplication.code_country.equals("IT")) {
            find.setText("Cerca citt\u00e0 ed argomenti");
            descr2.setText("Clicca sulla lente per cercare le citt\u00e0 di cui vuoi conoscere le notizie locali, verranno aggiunte al tuo elenco dei Preferiti in prima pagina.\nOltre alle notizie locali puoi cercare anche notizie inerenti argomenti che ti interessano.");
        } else {
            find.setText("Search cities and topics");
            descr2.setText("Click on the lens to search for the city whose local news you want to read, it will be added to your Favorites list on the main page.\nIn addition to local news, you can also search for news related to topics that interest you.");
        }

        return root;
    }

    /**
     * Arguments set this way survive fragment recreation, which a constructor parameter would not.
     */
    public static SecondFragment newInstance(String message) {
        SecondFragment frag = new SecondFragment();
        Bundle args = new Bundle();
        args.putString("msg", message);
        frag.setArguments(args);
        return frag;
    }
}
