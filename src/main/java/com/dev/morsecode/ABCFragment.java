/*
 * Shows a reference list of every supported character beside its code and lets each row be played.
 * onStart looks up the RecyclerView, gives it a vertical LinearLayoutManager and a new ABCAdapter
 * over the rows built by createData. Because this happens on every start, the list and its playing
 * state are rebuilt each time the fragment returns to view. createData joins two parallel arrays
 * by index into rows of {character, code}.
 */
package com.dev.morsecode;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ABCFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false; the fragment framework adds the returned view to container.
        View rootView = inflater.inflate(
                R.layout.fragment_abc, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is found through the activity rather than getView(), which works because the
        // fragment's layout is part of the activity's hierarchy by onStart.
        RecyclerView mRecyclerView = (RecyclerView)getActivity().findViewById(R.id.abc_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Built fresh on each start, so rows deleted or reordered elsewhere would not carry over.
        List<String[]> data=createData();
        // The cast requires the host activity to be MainActivity, whose tasker the adapter uses.
        RecyclerView.Adapter mAdapter=new ABCAdapter(data, (MainActivity)getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns a mutable list of 44 rows in the order of letterValues: 26 letters, 10 digits, then
     * 8 punctuation marks.
     */
    static List<String[]> createData() {


        // Parallel to codeValues: entry i here is shown beside entry i there, so both arrays must
        // keep the same order and length.
        String[] letterValues= new String[] {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            ".", ",", "?", "'", "!", ":", "$", "@"
        };

        // Symbols within one code are separated by single spaces, and the string is displayed
        // exactly as written.
        String[] codeValues=new String[] {
            "\u2022 \u2212",                            //A
            "\u2212 \u2022 \u2022 \u2022",             //B
            "\u2212 \u2022 \u2212 \u2022",             //C
            "\u2212 \u2022 \u2022",                     //D
            "\u2022",                                   //E
            "\u2022 \u2022 \u2212 \u2022",             //F
            "\u2212 \u2212 \u2022",                     //G
            "\u2022 \u2022 \u2022 \u2022",             //H
            "\u2022 \u2022",                            //I
            "\u2022 \u2212 \u2212 \u2212",              //J
            "\u2212 \u2022 \u2212",                     //K
            "\u2022 \u2212 \u2022 \u2022",              //L
            "\u2212 \u2212",                            //M
            "\u2212 \u2022",                            //N
            "\u2212 \u2212 \u2212",                     //O
            "\u2022 \u2212 \u2212 \u2022",              //P
            "\u2212 \u2212 \u2022 \u2212",              //Q
            "\u2022 \u2212 \u2022",                     //R
            "\u2022 \u2022 \u2022",                     //S
            "\u2212",                                   //T
            "\u2022 \u2022 \u2212",                     //U
            "\u2022 \u2022 \u2022 \u2212",               //V
            "\u2022 \u2212 \u2212",                     //W
            "\u2212 \u2022 \u2022 \u2212",               //X
            "\u2212 \u2022 \u2212 \u2212",               //Y
            "\u2212 \u2212 \u2022 \u2022",               //Z
            "\u2022 \u2212 \u2212 \u2212 \u2212",            //1
            "\u2022 \u2022 \u2212 \u2212 \u2212",                //2
            "\u2022 \u2022 \u2022 \u2212 \u2212",                //3
            "\u2022 \u2022 \u2022 \u2022 \u2212",                //4
            "\u2022 \u2022 \u2022 \u2022 \u2022",                //5
            "\u2212 \u2022 \u2022 \u2022 \u2022",                //6
            "\u2212 \u2212 \u2022 \u2022 \u2022",                //7
            "\u2212 \u2212 \u2212 \u2022 \u2022",                //8
            "\u2212 \u2212 \u2212 \u2212 \u2022",                //9
            "\u2212 \u2212 \u2212 \u2212 \u2212",                //0

            "\u2022 \u2212 \u2022 \u2212 \u2022 \u2212",                //.
            "\u2212 \u2212 \u2022 \u2022 \u2212 \u2212",                //,
            "\u2022 \u2022 \u2212 \u2212 \u2022 \u2022",                //?
            "\u2022 \u2212 \u2212 \u2212 \u2212 \u2022",                //'
            "\u2212 \u2022 \u2212 \u2022 \u2212 \u2212",                //!
            "\u2212 \u2212 \u2212 \u2022 \u2022 \u2022",                //:
            "\u2022 \u2022 \u2022 \u2212 \u2022 \u2022 \u2212",                //$
            "\u2022 \u2212 \u2212 \u2022 \u2212 \u2022",                //@
        };

        // Capacity 0 only sets the starting backing size; the list grows as rows are added.
        List<String[]> res = new ArrayList<>(0);

        // The bound comes from letterValues, so codeValues must be at least as long or indexing
        // throws ArrayIndexOutOfBoundsException; for example, i = 0 gives {"A", code for A}.
        for(int i=0;i<letterValues.length;i++) {
            res.add(new String[] {letterValues[i], codeValues[i]});
        }
        return res;
    }
}
