/*
 * Shows the songs marked as favorites and lets the user toggle selection, play the selected ones
 * or remove them from the favorites. UpdateChangeRecord fills the static msongModels with copies
 * of the favorite songs in App.songModels. The static adapter_favorite is built on that same list,
 * so it must exist before the refill. Selection changes touch only the copies; removal clears the
 * favorite flag on the matching App songs and saves the remaining ids to preferences.
 */
package org.minonia.jangyunjeongtrot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class fragment_favorite extends Fragment {

    public Context mContext;
    /**
     * Static, so the copy list and its adapter outlive any one fragment instance and can be
     * reached from other classes.
     */
    public static List<SongModel> msongModels = new ArrayList<>();
    public static CustomAdapter adapter_favorite;
    App mApp;

    ListView mListView;
    Button mBtnSelectAndPlay, mBtnSelectAll, mBtnDelZzimList;
    boolean mSelectAllFlag = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UpdateChangeRecord reads mApp and is called from onCreateView, so it depends on this
        // assignment having run first.
        mApp = (App) getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        mListView = view.findViewById(R.id.listview);
        mBtnSelectAndPlay = view.findViewById(R.id.btn_SelectAndPlay);
        mBtnSelectAll = view.findViewById(R.id.btn_SelectAll);
        mBtnDelZzimList = view.findViewById(R.id.btn_DelZzimList);
        // Reused by the play button and cleared on each click before it is refilled.
        final List<SongModel> records = new ArrayList<>();
        adapter_favorite = new CustomAdapter(msongModels);
        // Must follow the adapter_favorite assignment, because UpdateChangeRecord ends by updating
        // that adapter.
        UpdateChangeRecord();
        mListView.setAdapter(adapter_favorite);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SelectItemOnOff(msongModels, adapter_favorite, i);
            }
        });

        mBtnSelectAndPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), PlayMusicActivity.class);
                records.clear();

                for (int i = 0; i < msongModels.size(); i++) {
                    if (msongModels.get(i).isSelected()) {
                        // New SongModels with both flags false are sent, so the player receives
                        // unselected, non-favorite copies.
                        records.add(new SongModel(false, false, msongModels.get(i).getSubject(), msongModels.get(i).getGenreCode(),
                                msongModels.get(i).getyoutube_id(), msongModels.get(i).getDuration(), msongModels.get(i).getDescreption(),
                                msongModels.get(i).getLylic()));
                    }
                }
                if (records.size() > 0) {
                    // The cast holds because records was created as an ArrayList.
                    intent.putParcelableArrayListExtra("songModelsForPutData", (ArrayList<? extends Parcelable>) records);
                    startActivity(intent);

                } else
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.SelectPlaySong), Toast.LENGTH_SHORT).show();
            }
        });

        mBtnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on each click, its new value is applied to every row, and the
                // button label is swapped to match.
                if (mSelectAllFlag == false) {
                    mBtnSelectAll.setText(v.getResources().getString(R.string.btn_SelectAllOff));
                    mSelectAllFlag = true;
                    for (int i = 0; i < msongModels.size(); i++) {
                        SelectAllItemOnOff(msongModels, adapter_favorite, i, mSelectAllFlag);
                    }
                } else {
                    mBtnSelectAll.setText(v.getResources().getString(R.string.btn_SelectAll));
                    mSelectAllFlag = false;
                    for (int i = 0; i < msongModels.size(); i++) {
                        SelectAllItemOnOff(msongModels, adapter_favorite, i, mSelectAllFlag);
                    }
                }
            }
        });

        mBtnDelZzimList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> recordsId = new ArrayList<String>();

                // Walks backward so that removing index i does not shift rows not yet visited;
                // with rows 0 to 3 and rows 1 and 3 selected, removing 3 and then 1 leaves rows 0
                // and 2.
                for (int i = msongModels.size() - 1; i >= 0; i--) {
                    if (msongModels.get(i).isSelected()) {
                        recordsId.add(msongModels.get(i).getyoutube_id());
                        msongModels.remove(i);  //지우려고 찾은 해당 요소를 지운다.
                    }
                }
                // Each matched id is taken out of recordsId, so one id unfavorites only the first
                // App song with that video id.
                for (int i = 0; i < mApp.songModels.size(); i++) {
                    for (int j = 0; j < recordsId.size(); j++) {
                        if (mApp.songModels.get(i).getyoutube_id().equals(recordsId.get(j))) {
                            mApp.songModels.get(i).setFavorite(false);
                            // Removing at j and then breaking keeps the inner loop from reading a
                            // shifted index.
                            recordsId.remove(j);
                            break;
                        }
                    }
                }
                adapter_favorite.updateRecords(msongModels);

                // The saved list is rebuilt from the rows that remain, so it holds exactly the
                // remaining favorites and may be empty.
                recordsId.clear();
                for (int i = 0; i < msongModels.size(); i++) {
                    recordsId.add(msongModels.get(i).getyoutube_id());
                }
                mApp.SaveListArrayToPreference(recordsId);
            }
        });
        return view;
    }


    /**
     * Flips one row's selection. The record is the same object, so set() leaves the list as it
     * was, and updateRecords is what refreshes the view.
     */
    public void SelectItemOnOff(List<SongModel> list, CustomAdapter adapter, int position) {
        SongModel record = list.get(position);
        if (record.isSelected() == true) {
            record.setSelected(false);
        } else
            record.setSelected(true);

        list.set(position, record);
        adapter.updateRecords(list);
    }

    /**
     * Sets one row to SelectAllFlag; callers loop over the rows, so updateRecords runs once per
     * row.
     */
    public void SelectAllItemOnOff(List<SongModel> list, CustomAdapter adapter, int position, boolean SelectAllFlag) {
        SongModel record = list.get(position);

        if (SelectAllFlag == true) {
            record.setSelected(true);
        } else
            record.setSelected(false);

        list.set(position, record);
        adapter.updateRecords(list);
    }

    public void ClearRecord() {
        msongModels.clear();
    }

    /**
     * The copies carry the favorite flag but selected is false, so every refill drops earlier
     * selections on this list.
     */
    public void UpdateChangeRecord() {
        ClearRecord();
        for (int i = 0; i < mApp.songModels.size(); i++) {
            if (mApp.songModels.get(i).isFavorite() == true) {
                msongModels.add(new SongModel(false, mApp.songModels.get(i).isFavorite(),
                        mApp.songModels.get(i).getSubject(), mApp.songModels.get(i).getGenreCode(),
                        mApp.songModels.get(i).getyoutube_id(), mApp.songModels.get(i).getDuration(),
                        mApp.songModels.get(i).getDescreption(), mApp.songModels.get(i).getLylic()));
            }
        }
        adapter_favorite.updateRecords(msongModels);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }
}
