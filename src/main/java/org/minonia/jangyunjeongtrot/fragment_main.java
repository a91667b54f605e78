/*
 * Shows the full song list held in App.songModels and lets the user select songs, play the
 * selection or add it to the favorites. onCreate applies the saved favorite ids to the shared
 * songs. The list view and the static adapter_main work on App.songModels itself, so selection and
 * favorite flags set here are seen by any other code that holds that list. Adding to favorites
 * passes the video ids of every favorite song to SaveListArrayToPreference.
 */
package org.minonia.jangyunjeongtrot;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class fragment_main extends Fragment {

    public static CustomAdapter adapter_main;
    App mApp;
    ListView mListView;
    Button mBtnSelectAndPlay, mBtnSelectAll, mBtnAddZzimList;

    boolean mSelectAllFlag = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the requested orientation of the host activity to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mApp = (App) getActivity().getApplicationContext();
        // Mark songs whose ids are stored in the saved favorite list as favorites
        for (int i = 0; i < mApp.songModels.size(); i++) {
            for (int j = 0; j < mApp.zzimYoutubeIds.size(); j++) {
                if (mApp.songModels.get(i).getyoutube_id().equals(mApp.zzimYoutubeIds.get(j))) {
                    mApp.songModels.get(i).setFavorite(true);
                    // Consuming the matched id means each stored id marks only the first song with
                    // that video id. zzimYoutubeIds also shrinks, so a later onCreate does not
                    // reapply ids already used.
                    mApp.zzimYoutubeIds.remove(j);
                    break;
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        mListView = view.findViewById(R.id.ListView);
        mBtnSelectAndPlay = view.findViewById(R.id.btn_SelectAndPlay);
        mBtnSelectAll = view.findViewById(R.id.btn_SelectAll);
        mBtnAddZzimList = view.findViewById(R.id.btn_AddZzimList);
        final List<SongModel> records = new ArrayList<>();
        // The adapter receives App.songModels itself, and the click and button handlers below
        // change the SongModel objects in that list.
        adapter_main = new CustomAdapter(mApp.songModels);

        mListView.setAdapter(adapter_main);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SelectItemOnOff(mApp.songModels, adapter_main, i);
            }
        });

        mBtnSelectAndPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), PlayMusicActivity.class);
                records.clear();

                for (int i = 0; i < mApp.songModels.size(); i++) {
                    if (mApp.songModels.get(i).isSelected()) {
                        // Copies with both flags false are sent, so the player does not receive
                        // the selection or favorite state.
                        records.add(new SongModel(false, false, mApp.songModels.get(i).getSubject(), mApp.songModels.get(i).getGenreCode(),
                                mApp.songModels.get(i).getyoutube_id(), mApp.songModels.get(i).getDuration(), mApp.songModels.get(i).getDescreption(),
                                mApp.songModels.get(i).getLylic()));
                    }
                }
                if (records.size() > 0) {
                    intent.putParcelableArrayListExtra("songModelsForPutData", (ArrayList<? extends Parcelable>) records);
                    startActivity(intent);
                } else
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.SelectPlaySong), Toast.LENGTH_SHORT).show();
            }
        });

        mBtnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectAllFlag == false) {
                    mBtnSelectAll.setText(v.getResources().getString(R.string.btn_SelectAllOff));
                    mSelectAllFlag = true;
                    for (int i = 0; i < mApp.songModels.size(); i++) {
                        SelectAllItemOnOff(mApp.songModels, adapter_main, i, mSelectAllFlag);
                    }
                } else {
                    mBtnSelectAll.setText(v.getResources().getString(R.string.btn_SelectAll));
                    mSelectAllFlag = false;
                    for (int i = 0; i < mApp.songModels.size(); i++) {
                        SelectAllItemOnOff(mApp.songModels, adapter_main, i, mSelectAllFlag);
                    }
                }
            }
        });

        mBtnAddZzimList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit counts only the songs selected now, not those already favorite: 21
                // selected is refused, while 20 is accepted however many favorites already exist.
                if (getSelectedSongCount() > 20) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.zzim_CountOver, Toast.LENGTH_LONG).show();
                    return;
                }
                List<String> recordsId = new ArrayList<String>();
                if (IsSelectedSongList() == true) {
                    for (int i = 0; i < mApp.songModels.size(); i++) {
                        if (mApp.songModels.get(i).isSelected()) {
                            // Selected songs become favorites, and their selection is kept.
                            mApp.songModels.get(i).setFavorite(true);
                        }
                        // Reads the isFavorite field directly. The list gathers the ids of all
                        // favorites, old and new, so the save receives every favorite, not just
                        // the ones added now.
                        if (mApp.songModels.get(i).isFavorite == true) {
                            recordsId.add(mApp.songModels.get(i).getyoutube_id());
                        }
                    }
                    if (recordsId.size() > 0) {
                        mApp.SaveListArrayToPreference(recordsId);
                    }
                } else
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.SelectSongAddZzimList), Toast.LENGTH_SHORT).show();

                // Runs on both branches, including after the toast.
                adapter_main.updateRecords(mApp.songModels);
            }
        });

        return view;
    }


    /**
     * Flips one row's selection in the shared list. The record is the same object, so set() leaves
     * the list as it was, and updateRecords is what refreshes the view.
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
     * Sets one row to SelectAllFlag; callers loop over every row, so updateRecords runs once per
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

    /**
     * Returns true at the first selected song and false for an empty list.
     */
    public boolean IsSelectedSongList() {
        for (int i = 0; i < mApp.songModels.size(); i++) {
            if (mApp.songModels.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the selected songs; used to enforce the limit of 20 before adding favorites.
     */
    public int getSelectedSongCount() {
        int resultCount = 0;
        for (int i = 0; i < mApp.songModels.size(); i++) {
            if (mApp.songModels.get(i).isSelected()) {
                resultCount++;
            }
        }
        return resultCount;
    }


    /**
     * Relies on adapter_main, which is assigned in onCreateView.
     */
    public void UpdateChangeRecord() {
        adapter_main.updateRecords(mApp.songModels);
    }

    /**
     * Relies on mListView from onCreateView, and binds a new adapter over the current
     * App.songModels.
     */
    public void SetAdapter() {
        adapter_main = new CustomAdapter(mApp.songModels);
        mListView.setAdapter(adapter_main);
    }
}
