/*
 * Load presenter that passes the view and base view to BasePresenter, then keeps the given data
 * key and a new LoadModel.
 */
package video.perfection.com.minemodule.mvp;

import video.perfection.com.commonbusiness.base.BaseView;

public class LoadPresenterImpl extends LoadContract.LoadPresenter {

    private LoadModel model;

    private String dataKey;

    public LoadPresenterImpl(LoadContract.LoadView v,BaseView b,String dataKey) {
        super(v,b);
        this.dataKey = dataKey;
        model = new LoadModel();
    }
}
