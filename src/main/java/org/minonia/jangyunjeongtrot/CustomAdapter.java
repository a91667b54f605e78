/*
 * Feeds a ListView one row per SongModel from the list it holds, drawn from list_item: the subject
 * text, the tv_zzim mark shown or hidden by isFavorite, and a background colour chosen by
 * isSelected. The adapter keeps the caller's list reference, so flags changed in place on those
 * songs appear only once the rows are drawn again; updateRecords swaps in a list and asks for that
 * redraw.
 */
package org.minonia.jangyunjeongtrot;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row a song: its subject, highlighted while selected, with a mark when it is a favourite.
 */
public class CustomAdapter extends BaseAdapter {

    List<SongModel> mRecords;

    public CustomAdapter(List<SongModel> records) {
        mRecords = records;
    }

    public void updateRecords(List<SongModel> records) {
        mRecords = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id stays tied to a song only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row, so every attribute below must be set on each
        // call, or a reused row would keep the previous song's mark or colour.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        }
        SongModel record = mRecords.get(position);
        ((TextView) convertView.findViewById(R.id.tv_subject)).setText(record.getSubject());
        // INVISIBLE, not GONE, keeps the mark's space in the row layout.
        convertView.findViewById(R.id.tv_zzim).setVisibility(record.isFavorite() ? View.VISIBLE : View.INVISIBLE);
        convertView.setBackgroundResource(record.isSelected() ? R.color.song_selected : R.color.song_normal);
        return convertView;
    }
}
