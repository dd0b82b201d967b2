/*
 * Shows the app's abbreviation dictionary as a plain list: each entry of the string array words
 * becomes one row of words_item, with its text in tvWords.
 */
package fimi.yodo.feimi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import fimi.yodo.feimi.R;

/**
 * 报文词典：METAR/TAF 的缩写及其含义
 */
public class WordsFragment extends Fragment {

    @ViewInject(R.id.listview)
    private ListView listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_words, null);
        // Fills the @ViewInject field listview from the inflated view; it must run before listview
        // is touched, or the setAdapter call below meets a null field.
        ViewUtils.inject(this, view);
        listview.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.words_item, R.id.tvWords,
                getResources().getStringArray(R.array.words)));
        return view;
    }
}
