package com.pelteno.view.BubbleSeekBar;

import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;

/**
 * config custom BubbleSeekBar
 */
public class BubbleConfigBuilder {

    /**
     * The seek bar that apply() passes this builder to.
     */
    private BubbleSeekBar seekBar;

    /**
     * Package-visible so the seek bar can read them directly. Sizes set through the dp and sp
     * setters are stored already converted to px.
     */
    float minValue;
    float maxValue;
    float progressValue;
    boolean showThumbText;
    int trackSize;
    int sectionSize;
    int bubbleSize;
    int thumbRadius;
    int trackColor;
    int bubbleColor;
    int secondTrackColor;
    int textSize;
    boolean showProgressText;
    boolean floatingBubble;
    boolean showSectionMarks;
    int thumbTextSize;
    int progressColor;
    int sectionRadius;
    int thumbSize;
    boolean reverseTrack;
    int labelTextSize;
    int thumbTextColor;
    boolean useThumbAsBubble;
    long animationDelay;
    boolean shadowEnabled;
    boolean autoFade;
    boolean alwaysShowBubble;
    int sectionTextColor;
    int sectionTextSize;
    int thumbColor;
    boolean showSectionText;
    long animDuration;
    boolean autoAdjustSectionMark;
    boolean touchToSeek;

    /**
     * Package-private, so builders are only created inside this package, each bound to one seek
     * bar.
     */
    BubbleConfigBuilder(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * The setters only change fields on this builder. Nothing reaches the seek bar until this
     * call.
     */
    public void apply() {
        seekBar.applyConfig(this);
    }

    /**
     * set min and progress value
     *
     * @param minAndProgressValue min value
     */
    public BubbleConfigBuilder setMinAndProgress(float minAndProgressValue) {
        // Sets both values, so progress starts at the new minimum. Call setProgressValue
        // afterwards to start elsewhere.
        this.progressValue = this.minValue = minAndProgressValue;
        return this;
    }

    /**
     * set max value of SeekBar
     *
     * @param maxValue max value
     */
    public BubbleConfigBuilder setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /**
     * set progress value of SeekBar
     *
     * @param progressValue progress value
     */
    public BubbleConfigBuilder setProgressValue(float progressValue) {
        this.progressValue = progressValue;
        return this;
    }

    /**
     * set show the thumb text
     */
    public BubbleConfigBuilder setShowThumbText() {
        // Like the other no-argument flag setters, this can only switch the flag on. The builder
        // has no call to clear it.
        this.showThumbText = true;
        return this;
    }

    /**
     * set the height of the rail
     *
     * @param trackSize height in dp unit
     */
    public BubbleConfigBuilder setTrackSize(int trackSize) {
        // Converted to px now, and getTrackSize() returns px. The int cast truncates: 3 dp at
        // density 1.5 gives 4.5, stored as 4.
        this.trackSize = BubbleUtils.dpToPx(trackSize);
        return this;
    }

    /**
     * set the size of the section marks
     *
     * @param sectionSize size in dp unit
     */
    public BubbleConfigBuilder setSectionSize(int sectionSize) {
        this.sectionSize = BubbleUtils.dpToPx(sectionSize);
        return this;
    }

    /**
     * set the size of the circular bubbles containing progress
     *
     * @param bubbleSize diameter in dp unit
     */
    public BubbleConfigBuilder setBubbleSize(int bubbleSize) {
        this.bubbleSize = BubbleUtils.dpToPx(bubbleSize);
        return this;
    }

    /**
     * set the size of round slider
     *
     * @param thumbRadius radius in dp unit
     */
    public BubbleConfigBuilder setThumbRadius(int thumbRadius) {
        this.thumbRadius = BubbleUtils.dpToPx(thumbRadius);
        return this;
    }

    /**
     * set the color of the rail, also used as progress color
     *
     * @param trackColor color int
     */
    public BubbleConfigBuilder setTrackColor(@ColorInt int trackColor) {
        // Also overwrites progressColor. Call setProgressColor after this to keep a different
        // progress color.
        this.progressColor = this.trackColor = trackColor;
        return this;
    }

    /**
     * set the color of the rail which the value is in place
     *
     * @param secondTrackColor color int
     */
    public BubbleConfigBuilder setSecondTrackColor(@ColorInt int secondTrackColor) {
        this.secondTrackColor = secondTrackColor;
        return this;

    }

    /**
     * set the color of the bubble with the progress
     *
     * @param bubbleColor color int
     */
    public BubbleConfigBuilder setBubbleColor(@ColorInt int bubbleColor) {
        // One call overwrites four fields. Set secondTrackColor, thumbTextColor or
        // sectionTextColor after this call, or they are lost.
        this.sectionTextColor = this.thumbTextColor = this.secondTrackColor = this.bubbleColor = bubbleColor;
        return this;
    }

    /**
     * set the size of the text
     *
     * @param textSize unit is px
     */
    public BubbleConfigBuilder setTextSize(@IntRange(from = 1) int textSize) {
        // Stored as given in px with no conversion, unlike the sp setters below.
        this.textSize = textSize;
        return this;
    }

    /**
     * set always show the progress text in the top of SeekBar
     */
    public BubbleConfigBuilder setShowProgressText() {
        this.showProgressText = true;
        return this;
    }

    /**
     * set bubble floating above the thumb
     */
    public BubbleConfigBuilder setFloatingBubble() {
        this.floatingBubble = true;
        return this;
    }

    /**
     * set always show the section marks in the track
     */
    public BubbleConfigBuilder setShowSectionMarks() {
        this.showSectionMarks = true;
        return this;
    }

    /**
     * set the size of the bubble progress text
     *
     * @param textSize unit is sp
     */
    public BubbleConfigBuilder setThumbTextSize(int textSize) {
        // Converted through sp, so the result follows the system font scale as well as density.
        this.thumbTextSize = BubbleUtils.spToPx(textSize);
        return this;
    }

    /**
     * set the color of the rail which the value is not in place
     *
     * @param progressColor color int
     */
    public BubbleConfigBuilder setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        return this;
    }

    /**
     * set the radius of the section divide the rail
     *
     * @param sectionRadius radius unit is px
     */
    public BubbleConfigBuilder setSectionRadius(int sectionRadius) {
        // Stored in px as given, unlike setSectionSize, which converts from dp.
        this.sectionRadius = sectionRadius;
        return this;
    }

    /**
     * set thumb size combine with thumb image resource
     *
     * @param thumbSize unit is px
     */
    public BubbleConfigBuilder setThumbSize(@IntRange(from = 1) int thumbSize) {
        // Stored in px as given, with no dp conversion.
        this.thumbSize = thumbSize;
        return this;
    }

    /**
     * set reverse the track
     */
    public BubbleConfigBuilder setReverseTrack() {
        this.reverseTrack = true;
        return this;
    }

    /**
     * set the size of the label text
     *
     * @param textSize unit is sp
     */
    public BubbleConfigBuilder setLabelTextSize(int textSize) {
        this.labelTextSize = BubbleUtils.spToPx(textSize);
        return this;
    }

    /**
     * set the color of the thumb text
     *
     * @param thumbTextColor color int
     */
    public BubbleConfigBuilder setThumbTextColor(@ColorInt int thumbTextColor) {
        this.thumbTextColor = thumbTextColor;
        return this;
    }

    /**
     * set using the thumb instead of bubble to show progress text
     */
    public BubbleConfigBuilder setUseThumbAsBubble() {
        this.useThumbAsBubble = true;
        return this;
    }

    /**
     * set the delay time of the animation
     *
     * @param animationDelay delay time
     */
    public BubbleConfigBuilder setAnimationDelay(long animationDelay) {
        this.animationDelay = animationDelay;
        return this;
    }

    /**
     * set the shadow of the thumb
     */
    public BubbleConfigBuilder setShadowEnabled() {
        this.shadowEnabled = true;
        return this;
    }

    /**
     * set the progress text gradually disappear
     */
    public BubbleConfigBuilder setAutoFade() {
        this.autoFade = true;
        return this;
    }

    /**
     * set always show the progress bubble
     */
    public BubbleConfigBuilder setAlwaysShowBubble() {
        this.alwaysShowBubble = true;
        return this;
    }

    /**
     * set the color of the section mark text
     *
     * @param sectionTextColor color int
     */
    public BubbleConfigBuilder setSectionTextColor(@ColorInt int sectionTextColor) {
        this.sectionTextColor = sectionTextColor;
        return this;
    }

    /**
     * set the size of the section mark text
     *
     * @param sectionTextSize unit is sp
     */
    public BubbleConfigBuilder setSectionTextSize(int sectionTextSize) {
        this.sectionTextSize = BubbleUtils.spToPx(sectionTextSize);
        return this;
    }

    /**
     * set the color of the circular slider
     *
     * @param thumbColor color int
     */
    public BubbleConfigBuilder setThumbColor(@ColorInt int thumbColor) {
        this.thumbColor = thumbColor;
        return this;
    }

    /**
     * set show the section mark text in the top of SeekBar
     */
    public BubbleConfigBuilder setShowSectionText() {
        this.showSectionText = true;
        return this;
    }

    /**
     * set the duration of the animation
     *
     * @param animDuration duration
     */
    public BubbleConfigBuilder setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
        return this;
    }

    /**
     * set auto adjust the section mark to left or right when the section is display not full
     */
    public BubbleConfigBuilder setAutoAdjustSectionMark() {
        this.autoAdjustSectionMark = true;
        return this;
    }

    /**
     * set whether SeekBar supports touch to seek
     *
     * @param touchToSeek true => seek when touch SeekBar; false => not support
     */
    public BubbleConfigBuilder setTouchToSeek(boolean touchToSeek) {
        // The only flag setter that takes a value, so this one can also switch the feature off.
        this.touchToSeek = touchToSeek;
        return this;
    }

    /**
     * The getters return stored values unchanged. Sizes from converting setters are already in px.
     */
    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getProgressValue() {
        return progressValue;
    }

    public boolean isShowThumbText() {
        return showThumbText;
    }

    public int getTrackSize() {
        return trackSize;
    }

    public int getSectionSize() {
        return sectionSize;
    }

    public int getBubbleSize() {
        return bubbleSize;
    }

    public int getThumbRadius() {
        return thumbRadius;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public int getBubbleColor() {
        return bubbleColor;
    }

    public int getSecondTrackColor() {
        return secondTrackColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isShowProgressText() {
        return showProgressText;
    }

    public boolean isFloatingBubble() {
        return floatingBubble;
    }

    public boolean isShowSectionMarks() {
        return showSectionMarks;
    }

    public int getThumbTextSize() {
        return thumbTextSize;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getSectionRadius() {
        return sectionRadius;
    }

    public int getThumbSize() {
        return thumbSize;
    }

    public boolean isReverseTrack() {
        return reverseTrack;
    }

    public int getLabelTextSize() {
        return labelTextSize;
    }

    public int getThumbTextColor() {
        return thumbTextColor;
    }

    public boolean isUseThumbAsBubble() {
        return useThumbAsBubble;
    }

    public long getAnimationDelay() {
        return animationDelay;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public boolean isAutoFade() {
        return autoFade;
    }

    public boolean isAlwaysShowBubble() {
        return alwaysShowBubble;
    }

    public int getSectionTextColor() {
        return sectionTextColor;
    }

    public int getSectionTextSize() {
        return sectionTextSize;
    }

    public int getThumbColor() {
        return thumbColor;
    }

    public boolean isShowSectionText() {
        return showSectionText;
    }

    public long getAnimDuration() {
        return animDuration;
    }

    public boolean isAutoAdjustSectionMark() {
        return autoAdjustSectionMark;
    }

    public boolean isTouchToSeek() {
        return touchToSeek;
    }
}
