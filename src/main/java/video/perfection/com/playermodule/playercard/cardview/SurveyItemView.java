/*
 * Shows a survey card with its question title and one of three vote images. The image is picked at
 * random when the children are set up, not per item. bindData writes the survey's question name to
 * the title and assumes getSurvey() is not null. A click sends a CardEvent with code 33, carrying
 * this view and the card's position, to setPresenter.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

public class SurveyItemView extends ICardItemViewForPlayer{
    private TextView titleView;
    private ImageView image;
    public SurveyItemView(Context context) {
        super(context);
    }

    public SurveyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        image=(ImageView)findViewById(R.id.player_imageview);
        titleView = (TextView) findViewById(R.id.vote_title_index);
        List<Integer> list = Arrays.asList(R.drawable.vote1, R.drawable.vote2, R.drawable.vote3);
        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, so each image is equally likely. bindData does not redo
        // the choice, so rebinding the view keeps the same image.
        int i = random.nextInt(list.size());
        image.setImageResource(list.get(i));
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_vote_item;
    }

    @Override
    protected void bindData(CardDataItemForPlayer cardData) {
        titleView.setText(cardData.getSurvey().getQuestionName());
    }

    @Override
    public void onCardClick(View view) {

        CardEvent cardEvent=new CardEvent(33);
        cardEvent.setCardView(this);
        // The position is taken from cardData at click time, so it reflects the item most recently
        // bound to this view.
        cardEvent.setExtra(Integer.valueOf(cardData.getPosition()));
        setPresenter(cardEvent);
    }

    @Override
    public Object handleEvent(int what, Object... extras) {
        return null;
    }
}
