/*
 * Shows the push-to-talk room as a home-screen card: it inflates the card layout, hands itself to
 * a HomeTalkBackPresenter as that presenter's view, and sends taps to the matching
 * MirrorTalkieCard actions. Room and speaker updates come back through the IHomeTalkBackView
 * callbacks. Playback callbacks turn into the same ImMessage path, so onUpdateRoomMessage is where
 * the speaker's name and avatar get shown or hidden. The avatar's corner radius comes from the
 * first layout pass and is shared with the Glide load. onDestroy releases the presenter.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.mirror.MirrorTalkieCard;
import net.fennora.sytaren.navi.driver.view.i.IHomeTalkBackView;
import net.fennora.sytaren.navi.driver.view.p.HomeTalkBackPresenter;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GlideRoundTransform;

public class TalkieCard extends AbstractHomeCardView implements IHomeCard, IHomeTalkBackView, OnImPlayingListener {

    private HomeTalkBackPresenter talkBackPresenter;
    private View cardBackground;
    private View lineView;
    private ImageView reqSpeakButton;
    private ImageView offlineButton;
    private TextView roomNameText;
    private ImageView speakerAvatar;
    private TextView nameText;
    private int avatarRadius;
    /**
     * Picks the action by view id, so one instance serves the background, the speak button and the
     * offline button; the microphone action always passes source 2.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            int id = view.getId();
            if (R.id.view_card_bg == id) {
                MirrorTalkieCard.performTopClick(getContext());
            } else if (R.id.iv_reqspeak == id) {
                MirrorTalkieCard.performMicrophoneClick(getContext(), 2);
            } else if (R.id.iv_offline == id) {
                MirrorTalkieCard.performOfflineClick(getContext());
            }
        }
    };

    /**
     * The layout must be inflated before any findViewById call. The presenter gets this card as
     * its view, so it is built only after every view field is bound, and bindListeners needs those
     * same fields to be non-null.
     */
    private void initViews(Context context) {
        FrameLayout.inflate(context, R.layout.card_talkie, this);
        cardBackground = findViewById(R.id.view_card_bg);
        reqSpeakButton = findViewById(R.id.iv_reqspeak);
        offlineButton = findViewById(R.id.iv_offline);
        ImageView talkieRight = findViewById(R.id.iv_bottom_talkie_right);
        speakerAvatar = findViewById(R.id.iv_speaker);
        nameText = findViewById(R.id.tv_name);
        roomNameText = findViewById(R.id.tv_room_name);
        lineView = findViewById(R.id.view_line);
        talkBackPresenter = new HomeTalkBackPresenter(getContext(), this);
        bindListeners();
    }

    public TalkieCard(Context context) {
        this(context, null);
    }

    public TalkieCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once for each instance.
     */
    public TalkieCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void bindListeners() {
        cardBackground.setOnClickListener(clickListener);
        reqSpeakButton.setOnClickListener(clickListener);
        // A long press runs the same microphone action as a tap. Returning true consumes the long
        // press, so the single-click listener does not fire for it as well.
        reqSpeakButton.setOnLongClickListener(view -> {
            MirrorTalkieCard.performMicrophoneClick(getContext(), 2);
            return true;
        });
        offlineButton.setOnClickListener(clickListener);
        // The avatar's width is zero until it has been laid out, so the radius is read on the
        // first global layout. The listener removes itself so this runs only once. For example, a
        // 96 px wide avatar gives a radius of 48.
        speakerAvatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                speakerAvatar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                avatarRadius = (int) (speakerAvatar.getWidth() / 2.0f);
            }
        });
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.IM;
    }

    @Override
    public float getViewHeight() {
        // Converts 110 dp to pixels for the current screen, for example 220 px at a density of
        // 2.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
                .getDisplayMetrics());
    }

    @Override
    public void onRefresh() {
        talkBackPresenter.resetTalkie();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if (talkBackPresenter != null) {
            talkBackPresenter.destroy();
        }
    }

    @Override
    public void topClick() {
        // Goes through performClick, so a programmatic top tap takes the same clickListener path
        // as a real one.
        cardBackground.performClick();
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    @Override
    public void onJoinRoom() {

    }

    @Override
    public void onNoJoinRoom() {
        // Shows a fixed title when no room has been joined, then reports the mute state as
        // enabled.
        roomNameText.setText("对讲");
        onUpdateGMute(true);
    }

    @Override
    public void onUpdateRoomName(String roomName) {
        // When this config check is true the room name is never shown, and the title keeps
        // whatever it had before.
        if (Config.isMotorGy()) {
            return;
        }
        roomNameText.setText(roomName);
    }

    @Override
    public void onUpdateGMute(boolean enable) {

    }

    @Override
    public void onUpdateRoomMessage(ImMessage msg) {
        // Only speaking and finished messages change the view; every other type is ignored. A
        // speaking message without a user leaves the current display as it is.
        if (msg.getType() == ImMessage.Type.MEMBER_SPEAKING) {
            if (msg.getUser() != null) {

                nameText.setText(msg.getUser().getDisplayName());
                nameText.setVisibility(VISIBLE);
                speakerAvatar.setVisibility(VISIBLE);
                // Uses avatarRadius from the first layout pass; if no layout has happened yet it
                // is still 0.
                GlideRoundTransform transform = new GlideRoundTransform(getContext(), avatarRadius);
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transform(transform);
                Glide.with(getContext()).load(msg.getUser().getAvatar()).apply(options).into(speakerAvatar);
            }
        } else if (msg.getType() == ImMessage.Type.MEMBER_SPEAK_FINISH) {
            // Clears the name and hides both the name and the avatar, so the layout collapses to
            // its idle state.
            nameText.setText(R.string.nullstring);
            nameText.setVisibility(GONE);
            speakerAvatar.setVisibility(GONE);
        }
    }

    @Override
    public void onUpdateMicrophoneState(int state) {

    }

    @Override
    public void onUpdateRoomMember(String member) {

    }

    @Override
    public void onPlayImStart(String uuid) {
        // Looks up the speaker by the played message's uuid. If no user is found, the display is
        // left unchanged rather than showing an empty speaker.
        IUser user = ImDispatcher.get().getSpeakingUser(uuid);
        if (user == null) {
            return;
        }
        onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user));
    }

    @Override
    public void onPlayImPause() {

    }

    @Override
    public void onPlayImEnd() {
        // Any playback end clears the speaker display, whichever message was playing.
        onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAK_FINISH));
    }

    /**
     * Hides the speak and offline controls, the speaker fields and the divider line, leaving only
     * the card background and the room title.
     */
    public void setGyDefault() {
        reqSpeakButton.setVisibility(GONE);
        offlineButton.setVisibility(GONE);
        speakerAvatar.setVisibility(GONE);
        nameText.setVisibility(GONE);
        lineView.setVisibility(GONE);
    }

    public void speechTalkieTopClick() {
        MirrorTalkieCard.performTopClick(getContext());
    }

    public void speechTalkie(int source) {
        // Calls the presenter's static microphone handler directly with the caller's source,
        // unlike the button path, which goes through MirrorTalkieCard with a fixed source.
        HomeTalkBackPresenter.microphoneClick(getContext(), source);
    }
}
