package my.com.belrofen.view;

import android.view.View;

/**
 * Defines internal methods to set emptyViews on {@link android.widget.AdapterView}.
 *
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the empty view to use For setting this properly, see {@link android.widget.AdapterView#setEmptyView(android.view.View)}.
     *
     * @param emptyView The empty view to use
     * @see android.widget.AdapterView#setEmptyView(android.view.View)
    */
    public void setEmptyViewInternal(View emptyView);


    /**
     * Sets the empty view to use For setting this properly, see {@link android.widget.AdapterView#setEmptyView(android.view.View)}.
     *
     * @param emptyView The empty view to use
     * @see android.widget.AdapterView#setEmptyView(android.view.View)
    */
    public void setEmptyView(View emptyView);
}
