/*
 * Base card view that inflates its own layout, debounces clicks, holds the bound data item and
 * forwards slot events to a listener. Construction inflates the layout and then calls initViews.
 * Adapters then set the listener and call bindCardData2CardView, which stores the item and hands
 * it to the subclass's bindData.
 */
package video.perfection.com.commonbusiness.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import lab.com.commonview.CommonViewUtils;

public abstract class AbsCardItemView<D extends CardDataItem, P extends CardSlot> extends
        RelativeLayout implements CardItemView<D, P> {

    protected CardEventListener<D, P> eventListener;
    protected D cardData;

    public AbsCardItemView(Context context) {
        this(context, null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside this constructor, so subclass overrides of getLayoutResourceId and
        // initViews execute before the subclass's own field initializers and constructor body.
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
        CommonViewUtils.init(this);
        initViews();
    }

    /**
     * 重写返回自定义的LayoutId
     *
     * @return
     */
    protected abstract int getLayoutResourceId();

    /**
     * 初始化一些UI控件
     */
    protected abstract void initViews();

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        // Clicks within 300 ms of the last accepted click are dropped: if a click at 1000 ms is
        // accepted, one at 1200 ms is ignored and one at 1350 ms passes. lastClickTime moves only
        // on accepted clicks.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        onCardClick(v);
    }

    public abstract void onCardClick(View v);

    /**
     * 获取Card关联的数据对象
     *
     * @return
     */
    @Override
    public final D getCardDataItem() {
        return cardData;
    }

    @Override
    public final void setPresenter(P presenter) {
        // 生成一个CardEvent丢掉eventListener之后的处理
        if (eventListener != null) {
            presenter.setView(this);
            eventListener.onCardEvent(cardData, presenter);
        }
    }

    /**
     * 设置Card上的事件的监听器
     *
     * @param eventListener
     */
    @Override
    public void setCardEventListener(CardEventListener<D, P> eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 绑定数据模型
     */
    @Override
    public final void bindCardData2CardView(D cardData) {
        // cardData is assigned before the check, so a null argument clears the stored item and
        // then throws.
        this.cardData = cardData;
        if (this.cardData == null) {
            throw new IllegalArgumentException(
                    "can't bindCardData2CardView because of params cardDataItem is null");
        }
        bindData(this.cardData);
    }

    @Override
    public Object dispatchAction(int actionId, Object... args) {
        return null;
    }

    @Override
    public final View getView() {
        return this;
    }

    /**
     * 会被传入一个CardDataItem模型,完成和此View的load工作
     */
    protected abstract void bindData(D cardData);
}
