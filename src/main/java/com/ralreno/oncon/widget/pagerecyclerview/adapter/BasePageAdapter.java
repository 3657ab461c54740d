package com.ralreno.oncon.widget.pagerecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的适配器：持有数据，按 getLayoutId 加载每项布局；绑定时把这一位置上一次的数据
 * （old）一并交给子类，子类可据此只更新变化的部分。
 */
public abstract class BasePageAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Context context;
    public List<T> items = new ArrayList<T>();
    public List<T> oldItems = new ArrayList<T>();

    public BasePageAdapter(Context context) {
        this.context = context;
    }

    public abstract VH onCreateViewHolder(View view, int viewType);

    public abstract void bindItem(VH holder, int position, T old, int absolutePosition, T item);

    public abstract int getLayoutId(int viewType);

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> list) {
        oldItems = items;
        items = new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T old = position < oldItems.size() ? oldItems.get(position) : null;
        bindItem(holder, position, old, holder.getAdapterPosition(), items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
