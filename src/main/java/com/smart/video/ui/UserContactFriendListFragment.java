/*
 * Shows the user's friends who were found through the phone address book, as a paged list of user
 * cards. Until a contact sync has been recorded for the current account, nothing loads on create
 * and the empty tip is shown instead. The sync command asks for READ_CONTACTS and reads contacts
 * on a pool thread. The result is passed through FragmentHandler back to the thread that created
 * the fragment, and uploadContacts sends it to the server. The first successful upload loads the
 * list. Follow toggles call the follow API and post a FollowEvent, and FollowEvents from other
 * sources update the matching card.
 */
package com.smart.video.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util.ToastUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.webview.PvWebViewActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserFriendDataWrapper;
import video.perfection.com.commonbusiness.permission.PermissionCallback;
import video.perfection.com.commonbusiness.permission.PermissionHelper;
import video.perfection.com.commonbusiness.reward.RewardConfigManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.thread.ThreadPoolManager;
import video.yixia.tv.lab.util2.CollectionUtils;

/**
 * @description: 通讯录好友
 */

public class UserContactFriendListFragment extends AbsCardItemSimpleListFragment<UserFriendDataWrapper> {
    private static final String LOG_TAG = "UserContactFriendListFragment";

    /**
     * The what-code ContactReadTask posts once the address book has been read; handleMessage
     * reacts only to this value.
     */
    private static final int MSG_CONTACTS_READY = 1;

    /**
     * Command value that onAction answers by reporting the event and starting the permission
     * request, which leads to the contact read and upload.
     */
    private static final int CMD_SYNC_CONTACTS = 2;

    /**
     * 7 * 24 * 3600 * 1000 = 604,800,000 ms, which fits in an int (maximum 2,147,483,647), so the
     * product does not overflow.
     */
    private static final int ONE_WEEK_MILLIS = 7 * 24 * 3600 * 1000;

    /**
     * Created in onCreate with the no-argument Handler constructor, so it delivers
     * ContactReadTask's message on the looper of the thread that ran onCreate.
     */
    private FragmentHandler handler;

    /**
     * Routes a card's third action to toggleFollow, so follow buttons on friend cards go through
     * this fragment's follow and unfollow requests.
     */
    private class FriendCardAdapter extends MainCardAdapter {
        public FriendCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onActionThree(CardDataItemForMain cardItem) {
            toggleFollow(cardItem);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listType takes the page definition, 34, which is also the card type given to every
        // parsed card.
        listType = getPageDef();
        handler = new FragmentHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // shouldLoadOnCreate is false until a sync time has been stored for this account, so a
        // first-time user sees the tip rather than an empty load.
        if (!shouldLoadOnCreate()) {
            //显示提示
            showEmptyTip();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_friend_list_view;
    }


    @Override
    protected PageResult parseResult(UserFriendDataWrapper userFriendDataWrapper) {
        // A missing wrapper or a missing user list yields null instead of an empty page.
        if (userFriendDataWrapper == null || userFriendDataWrapper.getUserInfoList() == null) {
            return null;
        }
        List<CardDataItemForMain> list = new ArrayList<>();
        for (UserBasic userBasic : userFriendDataWrapper.getUserInfoList()) {
            if (userBasic == null) {
                continue;
            }
            // Each non-null user becomes one view type 17 card that holds the user as owner user;
            // null entries are skipped, so the list can be shorter than the server's.
            CardDataItemForMain cardDataItem = new CardDataItemForMain(17);
            cardDataItem.setCardType(getPageDef());
            cardDataItem.setOwnerUser(userBasic);
            list.add(cardDataItem);
        }
        PageResult pageResult = new PageResult();
        pageResult.items = list;
        // No page token is carried forward from this response.
        pageResult.pageToken = null;
        return pageResult;
    }

    @Override
    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        // Events with source 1 are ignored; this fragment's own follow calls post source 8, so
        // they do come back here.
        if (dataAdapter == null || event.source == 1) {
            return;
        }
        List<CardDataItemForMain> individualDataItems = dataAdapter.getItems();
        if (individualDataItems.size() > 0) {
            final UserBasic userBasic = new UserBasic();
            userBasic.setUserId(event.getUserId());

            // A probe card that holds only the event's user id; the key extractor below compares
            // owner user ids, so the probe's card type plays no part in the match.
            CardDataItemForMain cardDataItemForMain = new CardDataItemForMain(17);
            cardDataItemForMain.setCardType(34);
            cardDataItemForMain.setOwnerUser(userBasic);

            CardDataItemForMain findResult = CollectionUtils.findMatch(individualDataItems, cardDataItemForMain, new CollectionUtils.KeyExtractor<CardDataItemForMain, String>() {
                @Override
                public String extractKey(CardDataItemForMain cardDataItemForMain) {
                    return cardDataItemForMain.getOwnerUser().getUserId();
                }
            });

            if (findResult != null) {
                // Only the card whose owner id matches is changed, and a full data set refresh
                // redraws it.
                findResult.getOwnerUser().setFollow(event.isFollowed());
                dataAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // The key is suffixed with the current user id, so each account keeps its own sync time;
        // the default 0 means this account has never synced.
        long syncTime = AppPreferences.getInstance().getLong("friend_sync_contact_time" + UserManager.getInstance().getUserId(), 0L);
        return syncTime > 0L;
    }

    @Override
    protected boolean needsPlayerCheck() {
        // True only when READ_CONTACTS is currently granted.
        return android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void loadData2() {
        super.loadData2();
    }

    @Override
    public void handleResult(PageResult result) {
        super.handleResult(result);
        // The per-account sync flag is set after the base class has handled each page result.
        AppPreferences.getInstance().putBoolean("friend_sync_contact_flag" + UserManager.getInstance().getUserId(), true);
    }

    /**
     * Called from FragmentHandler on the handler's looper; any what other than MSG_CONTACTS_READY
     * is ignored.
     */
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_CONTACTS_READY) {
            uploadContacts((JSONArray) msg.obj);
        }
    }

    @Override
    protected Flowable<BaseResponse<UserFriendDataWrapper>> createObservable() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 3);
        // The first page sends an empty string rather than leaving the key out.
        params.put("pageToken", getPageToken() == null ? "" : getPageToken());
        return ApiServiceManager.getInstance().getApiService().getUserFriends(params);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A one-column vertical grid, which lays the cards out as a plain list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onAction(int cmd, Object... params) {
        if (cmd == CMD_SYNC_CONTACTS) {
            Logger.d(LOG_TAG, "cmd doSyncContacts");
            StatisticsManager.reportEvent("addfriend_contacts_find");
            requestContactPermission();
        } else if (cmd == 6) {
            Logger.d(LOG_TAG, "cmd jump h5");
            String url = null;
            // Any exception along this chain of getters, such as a missing config node, leaves url
            // null, and the empty check below then returns without opening anything.
            try {
                url = RewardConfigManager.getInstance().getConfig().getRewardEntryConfig().getRewardInviteNode().getJumpUrl();
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Opens the invite page for a result with request code 41.
            PvWebViewActivity.startForResultFromFragment(getActivity(), this, url, 41);
        }
    }

    @Override
    protected CardEventListener getCardAdapter() {
        return new FriendCardAdapter(getActivity());
    }

    private void requestContactPermission() {
        // Request code 1. Denial and cancel both show the same tip. On grant, ContactReadTask goes
        // to the thread pool, so the content resolver queries do not run on the caller's thread.
        PermissionHelper.requestPermissions(getActivity(),
                getString(R.string.permission_desc),
                new String[]{Manifest.permission.READ_CONTACTS},
                1,
                new PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode) {//用户授权了读取通讯录权限
                        ThreadPoolManager.getInstance().submit(new ContactReadTask());
                    }

                    @Override
                    public void onDenied(int requestCode) {
                        Tip.makeText(getActivity(), getString(R.string.user_add_friend_contact_permissions_tip)).show();
                    }

                    @Override
                    public void onCancelled(int requestCode) {
                        Tip.makeText(getActivity(), getString(R.string.user_add_friend_contact_permissions_tip)).show();
                    }
                }
        );
    }

    private void sendInviteSms() {
        // The "smsto:" URI has no recipient, so only the message body is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", getInviteText());
        startActivity(intent);
    }

    private String getInviteText() {
        // The remote config value wins; an empty value falls back to the bundled string resource.
        String tip = AppConfig.getInstance().getString("user_add_friend_share_tip",
                getResources().getString(R.string.user_add_friend_invite_tip));
        if (TextUtils.isEmpty(tip)) {
            tip = getResources().getString(R.string.user_add_friend_invite_tip);
        }
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getUserIdentity() != null) {
            // Each "###" in the text is replaced with the user's identity, but only when both the
            // user info and its identity exist; otherwise the placeholder stays.
            tip = tip.replace("###", UserManager.getInstance().getUserInfo().getUserIdentity().getIdentity());
        }
        return tip;
    }

    private void uploadContacts(JSONArray contactArray) {
        //先置已同步标志
        AppPreferences.getInstance().putBoolean("friend_sync_contact_flag" + UserManager.getInstance().getUserId(), true);

        Map<String, Object> params = new HashMap<>();
        params.put("type", 3);
        // The body has the form {"detail": [{"name": ..., "id": phone}, ...]}, sent with type 3
        // under the key "jsonObject".
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("detail", contactArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("jsonObject", rootObject);
        // Results are observed through the shared scheduler transformer, and error responses
        // arrive in the Throwable consumer.
        Disposable disposable = ApiServiceManager.getInstance().getApiService().addUserFriend(params)
                .compose(RxTransformers.flowableSchedulers())
                .compose(RxTransformers.forFlowableResult())
                .subscribe(new Consumer<UserFriendDataWrapper>() {
                    @Override
                    public void accept(@NonNull UserFriendDataWrapper o) throws Exception {
                        //首次通讯录同步，自动拉取好友
                        long syncTime = AppPreferences.getInstance().getLong("friend_sync_contact_time" + UserManager.getInstance().getUserId(), 0L);
                        // Only the first successful upload for this account triggers a list load.
                        // Later uploads just refresh the stored time, and the list is not
                        // reloaded.
                        if (syncTime == 0L) {
                            loadData2();
                        }
                        AppPreferences.getInstance().putLong("friend_sync_contact_time" + UserManager.getInstance().getUserId(), System.currentTimeMillis());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (getActivity() != null) {
                            Tip.makeText(getActivity(), R.string.user_add_friend_contact_search_error).show();
                        }
                    }
                });
        // The disposable is tied to the fragment's teardown only while the fragment is attached;
        // otherwise it is left running without being tracked.
        if (isAdded()) {
            addRxDestroy(disposable);
        }
    }

    private void toggleFollow(final CardDataItemForMain cardDataItemForMain) {
        if (cardDataItemForMain == null) {
            return;
        }
        final UserBasic userBasic = cardDataItemForMain.getOwnerUser();
        if (userBasic == null) {
            return;
        }
        // The reported state is the one being requested, so following a user who is not followed
        // yet reports true.
        StatisticsManager.reportSubscribed(userBasic.getUserId(), getPageDef(), !userBasic.isFollow());
        if (!userBasic.isFollow()) {
            Disposable disposable = ApiServiceManager.getInstance()
                    .getApiService()
                    .addFollowUser(userBasic.getUserId())
                    .compose(RxTransformers.flowableSchedulers())
                    .compose(RxTransformers.forFlowableResult())
                    .subscribe(new Consumer<ResultDataWrapper>() {
                        @Override
                        public void accept(@NonNull ResultDataWrapper resultDataWrapper) throws Exception {
                            if (resultDataWrapper != null && resultDataWrapper.isSucc()) {
                                UserManager.getInstance().increaseFollowNum();
                                FollowEvent event = new FollowEvent(true, userBasic.getUserId());
                                // Source 8 marks the event as coming from this list, so
                                // onFollowEvent does not skip it, unlike events with source 1.
                                event.source = 8;
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                userBasic.setFollow(true);
                                // The local flag and the redraw change only after the server
                                // reports success; a failed or unsuccessful response leaves the
                                // card as it was.
                                dataAdapter.notifyDataSetChanged();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (getActivity() != null) {
                                Tip.makeText(getActivity(), R.string.follow_err_tip).show();
                            }
                        }
                    });
            // Both branches register their disposable so the requests are cleared when the
            // fragment tears down.
            addRxDestroy(disposable);
        } else {
            Disposable disposable = ApiServiceManager.getInstance().
                    getApiService().
                    removeFollowUser(userBasic.getUserId())
                    .compose(RxTransformers.flowableSchedulers())
                    .compose(RxTransformers.forFlowableResult())
                    .subscribe(new Consumer<ResultDataWrapper>() {
                        @Override
                        public void accept(@NonNull ResultDataWrapper resultDataWrapper) throws Exception {
                            if (resultDataWrapper != null && resultDataWrapper.isSucc()) {
                                UserManager.getInstance().decreaseFollowNum();
                                FollowEvent event = new FollowEvent(false, userBasic.getUserId());
                                event.source = 8;
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                userBasic.setFollow(false);
                                dataAdapter.notifyDataSetChanged();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Unfollow failures use a toast that needs no activity, unlike the
                            // follow branch, which checks getActivity first.
                            ToastUtils.showToast(getString(R.string.un_follow_err_tip));
                        }
                    });
            addRxDestroy(disposable);
        }
    }


    /**
     * Runs on the thread pool. It turns each phone number of each contact into its own JSON item,
     * so a contact with two numbers yields two items with the same name.
     */
    private class ContactReadTask implements Runnable {
        @Override
        public void run() {
            List<ContactEntry> lst = readContacts();
            JSONArray jsonArray = new JSONArray();
            if (!lst.isEmpty()) {
                try {
                    for (ContactEntry contact : lst) {
                        // Contacts with no numbers are skipped.
                        if (contact.phoneNumbers == null || contact.phoneNumbers.length <= 0) {
                            continue;
                        }
                        for (int j = 0; j < contact.phoneNumbers.length; j++) {
                            JSONObject item = new JSONObject();
                            item.put("name", contact.contactName);
                            item.put("id", contact.phoneNumbers[j]);
                            jsonArray.put(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The message is posted even when the array is empty, so an address book with no
            // numbers still leads to an upload.
            Message msg = Message.obtain();
            msg.obj = jsonArray;
            msg.what = MSG_CONTACTS_READY;
            handler.sendMessage(msg);
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a pending message does not keep the fragment
     * alive.
     */
    private static class FragmentHandler extends Handler {
        WeakReference<UserContactFriendListFragment> fragmentRef;

        FragmentHandler(UserContactFriendListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment has already been collected, the message is dropped and nothing is
            // uploaded.
            UserContactFriendListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    /**
     * Queries every contact's id and display name, then runs one phone query per contact. The
     * returned list holds only contacts that have at least one phone row.
     */
    private List<ContactEntry> readContacts() {
        Uri uri = Contacts.CONTENT_URI;
        String[] projection = new String[]{Contacts._ID, Contacts.DISPLAY_NAME};
        List<ContactEntry> list = new ArrayList<>();
        Context context = getContext();
        if (context == null) {
            // The screen was left meanwhile; the read goes on with the app context.
            context = AppContext.getContext();
        }
        ContentResolver resolver = context.getContentResolver();
        // A null cursor or an empty result skips the loop and returns an empty list.
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // 获取联系人ID
                Long contactId = cursor.getLong(0);
                // 获取联系人姓名
                String contactName = cursor.getString(1);

                // 获取联系人电话号码
                String[] phoneProjection = new String[]{Phone.NUMBER};
                ContactEntry contactEntry = new ContactEntry();
                contactEntry.contactId = contactId;
                contactEntry.contactName = contactName;

                // 根据联系人ID查找对应的电话号码
                String phoneWhere = Phone.CONTACT_ID + "=" + contactId;
                Cursor phonesCursor = resolver.query(Phone.CONTENT_URI, phoneProjection,
                        phoneWhere, null, null);

                // 逐个获取电话号码
                if (phonesCursor != null && phonesCursor.moveToFirst()) {
                    // The array is sized to the phone row count, so index runs from 0 up to count
                    // - 1.
                    String[] phones = new String[phonesCursor.getCount()];
                    int index = 0;
                    do {
                        phones[index] = phonesCursor.getString(0);
                        // Only ASCII spaces are removed, so "12 34" becomes "1234"; dashes and
                        // other characters are kept.
                        phones[index] = phones[index].replace(" ", "");
                        index++;
                    } while (phonesCursor.moveToNext());
                    contactEntry.phoneNumbers = phones;
                    list.add(contactEntry);
                }
                // Each per-contact phone cursor is closed inside the loop, so cursors do not pile
                // up across many contacts.
                if (phonesCursor != null) {
                    phonesCursor.close();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Holds one contact's id, display name and space-stripped phone numbers, filled in by
     * readContacts.
     */
    private class ContactEntry {
        public Long contactId;
        public String contactName;
        public String[] phoneNumbers;
    }

    @Override
    public int getPageDef() {
        // The same value, 34, is used as the card type of parsed cards and of the probe in
        // onFollowEvent.
        return 34;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getFootViewState() {
        return 0;
    }
}
