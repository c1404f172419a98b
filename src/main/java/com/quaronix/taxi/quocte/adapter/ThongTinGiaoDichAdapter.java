/*
 * Renders one section of a sectioned RecyclerView: a date header, then one row for each
 * transaction in the list it is given. The header and row layouts go to the Section constructor,
 * and getContentItemsTotal tells the library how many rows to request. The bind methods reformat
 * the server's date and time strings for display.
 */
package com.quaronix.taxi.quocte.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.models.vitaikhoan.ThongTinGiaoDichViTaiKhoanResponse;

import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * One day of the wallet history: the date (yyyy-MM-dd) as header, then that day's transactions
 * with time, amount and action, and the balance after each.
 */
public class ThongTinGiaoDichAdapter extends Section {
    private final String headerDate;
    private final List<ThongTinGiaoDichViTaiKhoanResponse> items;

    public ThongTinGiaoDichAdapter(String headerDate, List<ThongTinGiaoDichViTaiKhoanResponse> items) {
        super(R.layout.item_lsgiaodich_header, R.layout.item_lsgiaodich);
        this.headerDate = headerDate;
        this.items = items;
    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderLSGiaoDichViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        String[] ymd = headerDate.split("-");
        // Exactly three dash-separated parts are reversed into day/month/year; any other shape is
        // shown unchanged.
        String text = ymd.length == 3 ? ymd[2] + "/" + ymd[1] + "/" + ymd[0] : headerDate;
        ((HeaderLSGiaoDichViewHolder) holder).headerTitle.setText(text);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemLSGiaoDichViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemLSGiaoDichViewHolder h = (ItemLSGiaoDichViewHolder) holder;
        ThongTinGiaoDichViTaiKhoanResponse item = items.get(position);
        String time = item.getTimeUpdate();
        // Keeps the part after "T", then cuts off the fraction of a second, so "…T08:15:30.123"
        // shows as 08:15:30; a bare time passes through unchanged.
        if (time.contains("T")) {
            time = time.split("T")[1];
        }
        if (time.contains(".")) {
            time = time.substring(0, time.indexOf('.'));
        }
        h.itemTime.setText(time);
        // %,d groups thousands with the default locale's separator, so 1500000 shows as 1,500,000
        // in English, and it needs an integral amount; a null action leaves only the amount.
        h.itemAction.setText(String.format("%s %,d VND", item.getActions() == null ? "" : item.getActions(), item.getMoney()));
        h.itemSoDu.setText(String.format("Số dư: %,d VND", item.getSoduHienTai()));
    }
}
