package net.fennora.sytaren.navi.layer.adapter;

/**
 * One row of a MirrorSearchAdapter: its data, its layout (also the view type) and how to fill it.
 */
public abstract class MirrorSearchBinder<T> {

    private final T data;

    public MirrorSearchBinder(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public abstract int getLayoutId();

    public abstract void onBindView(MirrorSearchHolder holder, T data);

    /**
     * Package-private so only the adapter calls it, always with the data fixed at construction.
     */
    void bind(MirrorSearchHolder holder) {
        onBindView(holder, data);
    }
}
