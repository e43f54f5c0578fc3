/*
 * Clickable text span that, when tapped, hands a CardAction to a card view it holds only weakly,
 * and draws its text one pixel smaller than the default paint size, colored from a resource,
 * without underline and in medium sans-serif. A selected span with a real position sends action 4
 * with position 0; any other clickable span sends action 2 with its own position and reports a
 * statistics event.
 */
package com.smart.video.config;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.kg.v1.util.ResourceUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardAction;

import java.lang.ref.WeakReference;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.card.AbsCardItemView;

public class CardSpan extends ClickableSpan {

  /**
   * Position -1 marks a span with no item; onClick then never takes the selected branch.
   */
  private int position;
  private boolean selected = false;
  private boolean clickable;

  /**
   * Stays null when constructed with a null view; the weak reference lets the view be collected,
   * so each use checks get() for null.
   */
  private WeakReference<AbsCardItemView> cardView;

  public CardSpan(int position, AbsCardItemView cardView) {
    this.position = position;
    this.clickable = true;
    if (cardView != null) {
      this.cardView = new WeakReference<>(cardView);
    }
  }

  public void setClickable(boolean clickable) {
    this.clickable = clickable;
  }

  @Override
  public void onClick(View widget) {
    if (!clickable) {
      return;
    }
    if (position != -1 && selected) {
      if (cardView != null && cardView.get() != null) {
        CardAction event = new CardAction(4);
        event.setPosition(0);
        //未选中
        cardView.get().setPresenter(event);
      }
    } else {
      if (cardView != null && cardView.get() != null) {
        CardAction event = new CardAction(2);
        //选中
        event.setPosition(position);
        cardView.get().setPresenter(event);
      }
      StatisticsManager.reportEvent("message_gossip_name");
    }
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    ds.setTextSize(ds.getTextSize() - 1);
    ds.setColor(ResourceUtils.getColor(R.color.pv_main_tab_text_selector));
    ds.setUnderlineText(false);
    ds.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
  }

  public CardSpan setSelected(boolean selected) {
    this.selected = selected;
    return this;
  }
}
