package net.fennora.sytaren.common.recycler;

/** One row of a {@link ViewRecyclerAdapter}: its data, its layout and how to fill it. */
public abstract class ViewBinder<T> {

    private final T data;

    public ViewBinder(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Also serves as the view type, so binders with the same layout share recycled holders.
     */
    public abstract int getLayoutId();

    public abstract void onBindView(RecyclerViewHolder holder, T data);

    void bind(RecyclerViewHolder holder) {
        onBindView(holder, data);
    }
}
