/*
 * Shows the third and last page of the welcome tour. It inflates layout_frg3 and fills a heading
 * and a description explaining how to remove Favorites, in Italian or English based on
 * MyApplication's country code. newInstance builds the fragment with a message in its arguments.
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

public class ThirdFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_frg3, container, false);

        TextView removeFavorites = root.findViewById(R.id.remove_favorites);
        TextView descr3 = root.findViewById(R.id.descr3);
        // Same language switch as the other tour pages: only the exact code "IT" gives Italian.
        if (MyApplication.code_country.equals("IT")) {
            removeFavorites.setText("Come rimuovere i Preferiti");
            descr3.setText("Per eliminare i Preferiti dall'elenco basta tenere premuto sopra di essi per qualche secondo e seguire le indicazioni.");
        } else {
            removeFavorites.setText("How to remove Favorites");
            descr3.setText("To remove Favorites from the list, just hold down on them for a few seconds and follow the instructions.");
        }

        return root;
    }

    /**
     * Stores the message under "msg" so the value is kept if the system recreates the fragment.
     */
    public static ThirdFragment newInstance(String message) {
        ThirdFragment frag = new ThirdFragment();
        Bundle args = new Bundle();
        args.putString("msg", message);
        frag.setArguments(args);
        return frag;
    }
}
