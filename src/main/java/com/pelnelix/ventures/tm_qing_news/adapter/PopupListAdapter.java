/*
 * Fills a popup menu list from MenuResp.MenuData entries, showing each title with an icon chosen
 * by its type code. Rows reuse convertView and keep their ViewHolder as the view tag, so each view
 * is looked up by id only once per inflated row.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {
    private List<MenuResp.MenuData> strings;
    private Context context;

    public PopupListAdapter(List<MenuResp.MenuData> strings, Context context) {
        this.strings = strings;
        this.context = context;
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object getItem(int position) {
        return strings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tm_qing_news_popup, null);
            viewHolder.imageIcon = convertView.findViewById(R.id.menu_image);
            viewHolder.tvTitle = convertView.findViewById(R.id.menu_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitle.setText(strings.get(position).title);
        // Type codes 1, 4, 10, 6 and 11 each get their own icon, and every other code, including
        // unknown ones, falls back to the person icon. The icon is set on every call, so a reused
        // row never keeps its previous icon.
        if (strings.get(position).type == 1) {
            viewHolder.imageIcon.setImageResource(R.mipmap.matrix_media_article);
        } else if (strings.get(position).type == 4) {
            viewHolder.imageIcon.setImageResource(R.mipmap.matrix_media_video);
        } else if (strings.get(position).type == 10) {
            viewHolder.imageIcon.setImageResource(R.mipmap.matrix_media_camera);
        } else if (strings.get(position).type == 6) {
            viewHolder.imageIcon.setImageResource(R.mipmap.matrix_media_live);
        } else if (strings.get(position).type == 11) {
            viewHolder.imageIcon.setImageResource(R.mipmap.matrix_media_qa);
        } else {
            viewHolder.imageIcon.setImageResource(R.mipmap.matrix_media_person);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageIcon;
        TextView tvTitle;
    }
}
