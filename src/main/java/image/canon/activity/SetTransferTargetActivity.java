/*
 * Walks a four-level asset hierarchy (account, team, project, folder) one level at a time, so the
 * user can choose a transfer target. AssetService fetches each level on a background thread and
 * reports back through onAssetsLoaded, onError or onCancel. displayedItems holds the level on
 * screen and is shared with the adapter. pathStack records the items chosen from the root down,
 * and itemsByType caches each level's list so goBack can restore it without a fetch. A click
 * either loads the children of a non-selectable item or enables submit for a selectable one.
 * Submitting sends the whole pathStack. The submitting and fetching flags tell onError which
 * operation failed.
 */
package image.canon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;

import g8.AssetService;

import image.canon.R;
import image.canon.adapter.SetTransferTargetAdapter;
import image.canon.bean.respbean.GetServiceAsset;
import image.canon.bean.respbean.GetServiceAsset.AssetBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import t8.ToastUtil;

import x8.TransferView;

/**
 * SetTransferTargetActivity
 */
@Route(path = "/activity/SetTransferTargetActivity")
public class SetTransferTargetActivity extends BaseActivity implements TransferView {

    /**
     * Built with displayedItems and pathStack; this class changes those lists in place and then
     * calls the adapter's notify methods.
     */
    @Nullable
    public SetTransferTargetAdapter adapter;
    @Nullable
    public AssetService assetService;

    /**
     * Keyed by "account", "team", "project" and "folder" through initTypeMap; because
     * onAssetsLoaded uses replace, a level whose type is not one of these keys is never cached.
     */
    @NonNull
    public final HashMap<String, List<AssetService.AssetItem>> itemsByType = new HashMap<>();
    @NonNull
    public final List<AssetService.AssetItem> displayedItems = new ArrayList<>();
    /**
     * Items chosen from the root down; pushPath keeps at most one selectable item, always at the
     * top.
     */
    @NonNull
    public final List<AssetService.AssetItem> pathStack = new ArrayList<>();

    /**
     * Last clicked item, and the parent given to newly loaded items; null means the root level,
     * where back closes the screen.
     */
    @Nullable
    public AssetService.AssetItem currentItem = null;
    /**
     * submitting is checked before fetching in onError, so a submit failure is reported as such
     * even if a fetch flag is still set.
     */
    public boolean submitting = false;
    public boolean fetching = false;

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // service
        assetService = new AssetService(this, this);

        // layout
        setContentView(R.layout.activity_set_transfer_target);

        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // header title
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.svc_frameio_005_a1_01);
        }

        // adapter
        RecyclerView recyclerView = findViewById(R.id.rv_target);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new SetTransferTargetAdapter(
                    R.layout.item_transfer_target, displayedItems, pathStack);
            recyclerView.setAdapter(adapter);
            // Turning off item animations makes the notifyItemChanged calls in pushPath redraw
            // rows immediately.
            recyclerView.setItemAnimator(null);
            adapter.setOnItemClickListener((a, v, position) -> onItemClicked(recyclerView, a, v, position));
        }

        // submit action
        TextView tvActionSubmit = findViewById(R.id.tv_action);
        // Submit stays disabled until a selectable item is clicked.
        setActionEnabled(false);
        if (tvActionSubmit != null) {
            tvActionSubmit.setOnClickListener(v -> onSubmitClicked(tvActionSubmit, v));
        }

        // step numbers
        TextView step1 = findViewById(R.id.tv_step1);
        if (step1 != null) {
            step1.setText("1");
        }
        TextView step2 = findViewById(R.id.tv_step2);
        if (step2 != null) {
            step2.setText("2");
        }
        TextView step3 = findViewById(R.id.tv_step3);
        if (step3 != null) {
            step3.setText("3");
        }
        TextView step4 = findViewById(R.id.tv_step4);
        if (step4 != null) {
            step4.setText("4");
        }

        // message
        TextView tvMessage = findViewById(R.id.tv_message);
        if (tvMessage != null) {
            tvMessage.setText(R.string.svc_frameio_005_b3);
            // The message is hidden here and shown only when updateHeader reaches the "folder"
            // level.
            tvMessage.setVisibility(View.GONE);
        }

        // toolbar left back
        ImageView backImage = findViewById(R.id.toolbar_left_imageView);
        if (backImage != null) {
            // Back is hidden at the root level; updateHeader shows it for deeper levels.
            backImage.setVisibility(View.GONE);
            backImage.setOnClickListener(v -> onBackClicked(v));
        }

        // toolbar close
        ImageView closeImage = findViewById(R.id.toolbar_right_imageView);
        if (closeImage != null) {
            closeImage.setOnClickListener(v -> onCloseClicked(v));
        }
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // 一覧が空なら最初から読み込む
        if (displayedItems.size() == 0) {
            initTypeMap();
            pathStack.clear();
            currentItem = null;

            // アセット情報を取得
            if (assetService != null) {
                // The root request uses an empty type and a null id.
                loadChildren("", null);
            }
        }
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // At the root the screen closes; deeper in, it goes up one level like the toolbar back
        // button.
        if (currentItem == null) {
            finish();
        } else {
            goBack();
        }
    }

    /******************************************************
     ** Presenter Callback
     ******************************************************/
    /**
     * アセット情報取得のコールバック関数：成功
     *
     * @param response
     */
    @Override
    public void onAssetsLoaded(GetServiceAsset response) {
        hideLoading();

        // The fetch flag is cleared before the null checks, so a response with no usable data
        // still counts as a finished fetch.
        fetching = false;
        if (response == null) {
            return;
        }
        ArrayList<AssetBean> list = response.getAssets();
        if (list == null) {
            return;
        }
        if (list.isEmpty()) {
            // Nothing under the clicked item: it leaves the path again, as after a failed fetch.
            if (currentItem != null) {
                pathStack.remove(currentItem);
                currentItem = currentItem.getParent();
            }
            return;
        }

        AssetBean bean = list.get(0);
        if (bean == null) {
            return;
        }
        String type = bean.getType();
        if (type == null) {
            return;
        }

        // ヘッダーを更新
        updateHeader(type);

        // リストを追加
        int oldSize = displayedItems.size();
        // The whole list is replaced: for example 5 old rows and 3 new ones notify removal of
        // positions 0-4, then insertion of 0-2.
        displayedItems.clear();
        if (adapter != null) {
            adapter.notifyItemRangeRemoved(0, oldSize);
        }
        for (AssetBean element : list) {
            if (element == null) {
                continue;
            }
            String name = element.getDisplayName();
            String id = element.getId();
            String subType = element.getType();
            // Assets missing a name, id or type are dropped without a placeholder.
            if (name == null || id == null || subType == null) {
                continue;
            }
            // Each new item records currentItem as its parent, which builds the chain goBack
            // follows upward.
            AssetService.AssetItem newItem = new AssetService.AssetItem(
                    currentItem, name, id, subType);
            displayedItems.add(newItem);
        }
        int newSize = displayedItems.size();
        if (adapter != null) {
            adapter.notifyItemRangeInserted(0, newSize);
        }
        // Stores a copy, so clearing displayedItems later does not empty the cached level.
        itemsByType.replace(type, new ArrayList<>(displayedItems));
    }

    /**
     * アセット情報取得のコールバック関数：エラー
     *
     * @param errorCode
     */
    @Override
    public void onError(@NonNull String errorCode) {
        hideLoading();

        if (submitting) {
            // for ERROR_CODE_434
            submitting = false;
            // Only "434" maps to a dedicated message string; other submit errors toast the raw
            // code.
            if ("434".equals(errorCode)) {
                String toastText = getString(R.string.svc_frameio_001_e13_03);
                ToastUtil.show(toastText);
            } else {
                ToastUtil.show(errorCode);
            }
            return;
        }
        if (fetching) {
            fetching = false;
            // Undoes the push made by onItemClicked, so the failed item can be clicked again
            // instead of being ignored as the current item.
            if (currentItem != null) {
                pathStack.remove(currentItem);
                currentItem = currentItem.getParent();
            }
            ToastUtil.show(errorCode);
            return;
        }
        ToastUtil.show(errorCode);
    }

    /**
     * アセット情報取得提出のコールバック関数：成功
     *
     * @param requestId
     */
    @Override
    public void onCancel(int requestId) {
        // Ends the submit flow: clears the flag and closes the screen.
        hideLoading();

        submitting = false;
        finish();
    }

    /******************************************************
     ** Header Update
     ******************************************************/
    /**
     * ヘッダーを更新
     *
     * @param type
     */
    public final void updateHeader(@NonNull String type) {
        // Sets the title and back visibility per level; for an unknown type both stay as they
        // were, but the step bar and message are still updated.
        TextView title = findViewById(R.id.toolbar_title);
        ImageView back = findViewById(R.id.toolbar_left_imageView);
        if (title != null && back != null) {
            switch (type) {
                default:
                    break;
                case "account":
                    title.setText(R.string.svc_frameio_005_a1_01);
                    back.setVisibility(View.GONE);
                    break;
                case "team":
                    title.setText(R.string.svc_frameio_005_a1_02);
                    back.setVisibility(View.VISIBLE);
                    break;
                case "project":
                    title.setText(R.string.svc_frameio_005_a1_03);
                    back.setVisibility(View.VISIBLE);
                    break;
                case "folder":
                    title.setText(R.string.svc_frameio_005_a1_04);
                    back.setVisibility(View.VISIBLE);
                    break;
            }
        }

        updateSteps(type);

        TextView tvMessage = findViewById(R.id.tv_message);
        if (tvMessage != null) {
            // The guidance message appears only at the folder level.
            if (type.equals("folder")) {
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ステップを更新
     *
     * @param type
     */
    public final void updateSteps(@NonNull String type) {
        // Colors the four-step progress bar up to the reached level; for example, "project" makes
        // steps 1-3 and the first two lines yellow and leaves step 4 gray. It returns without
        // change if any step or line view is missing.
        TextView step1 = findViewById(R.id.tv_step1);
        TextView step2 = findViewById(R.id.tv_step2);
        TextView step3 = findViewById(R.id.tv_step3);
        TextView step4 = findViewById(R.id.tv_step4);
        View line1 = findViewById(R.id.v_step1_to_step2);
        View line2 = findViewById(R.id.v_step2_to_step3);
        View line3 = findViewById(R.id.v_step3_to_step4);
        if (step1 == null || step2 == null || step3 == null || step4 == null
                || line1 == null || line2 == null || line3 == null) {
            return;
        }
        switch (type) {
            default:
                break;
            case "account":
                step1.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                line1.setBackgroundColor(getColor(R.color.targetBarGray));
                step2.setBackground(getDrawable(R.drawable.bg_gray_circle_large));
                line2.setBackgroundColor(getColor(R.color.targetBarGray));
                step3.setBackground(getDrawable(R.drawable.bg_gray_circle_large));
                line3.setBackgroundColor(getColor(R.color.targetBarGray));
                step4.setBackground(getDrawable(R.drawable.bg_gray_circle_large));
                break;
            case "team":
                step1.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                line1.setBackgroundColor(getColor(R.color.yellow));
                step2.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                line2.setBackgroundColor(getColor(R.color.targetBarGray));
                step3.setBackground(getDrawable(R.drawable.bg_gray_circle_large));
                line3.setBackgroundColor(getColor(R.color.targetBarGray));
                step4.setBackground(getDrawable(R.drawable.bg_gray_circle_large));
                break;
            case "project":
                step1.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                line1.setBackgroundColor(getColor(R.color.yellow));
                step2.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                line2.setBackgroundColor(getColor(R.color.yellow));
                step3.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                line3.setBackgroundColor(getColor(R.color.targetBarGray));
                step4.setBackground(getDrawable(R.drawable.bg_gray_circle_large));
                break;
            case "folder":
                step1.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                line1.setBackgroundColor(getColor(R.color.yellow));
                step2.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                line2.setBackgroundColor(getColor(R.color.yellow));
                step3.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                line3.setBackgroundColor(getColor(R.color.yellow));
                step4.setBackground(getDrawable(R.drawable.bg_yellow_circle));
                break;
        }
    }

    /******************************************************
     ** Click Handlers
     ******************************************************/
    /**
     * Item clicked
     *
     * @param adapter
     * @param position
     * @param view
     */
    public final void onItemClicked(RecyclerView recyclerView,
                               @SuppressWarnings("rawtypes") BaseQuickAdapter adapter,
                               View view, int position) {
        // 連続クリック：禁止（200ms）: the rows take the clicks, so the list's enabled state is the
        // guard.
        if (!recyclerView.isEnabled()) return;
        recyclerView.setEnabled(false);
        recyclerView.setFocusable(false);
        new Handler().postDelayed(() -> enableRecyclerView(recyclerView), 200);

        // 連続クリック：無対応
        if (currentItem == displayedItems.get(position)) {
            return;
        }

        // 現在項目を設定
        currentItem = displayedItems.get(position);

        // パスを設定
        if (currentItem != null) {
            pushPath(currentItem);

            // A selectable item only enables submit and stays on the current level; any other item
            // triggers a fetch of its children by its type and id.
            if (currentItem.isSelectable()) {
                // 選択項目（選択可）
                setActionEnabled(true);
            } else {
                // 追加読み込み
                loadChildren(currentItem.getType(), currentItem.getId());
            }
        }
    }

    /**
     * Submit clicked
     *
     * @param v
     */
    public final void onSubmitClicked(TextView tvActionSubmit, View v) {
        // 連続クリック：禁止（200ms）
        tvActionSubmit.setClickable(false);
        // Re-enables clicking after 200 ms, which limits duplicate submits from rapid taps.
        new Handler().postDelayed(() -> enableTextClick(tvActionSubmit), 200);

        // 振り分け先を登録する
        submitSelection();
    }

    /**
     * Close clicked
     *
     * @param view
     */
    public final void onCloseClicked(View view) {
        // 画面を閉じる
        finish();
    }

    /**
     * Back clicked
     *
     * @param view
     */
    public final void onBackClicked(View view) {
        // 前の項目に戻る
        goBack();
    }

    /******************************************************
     ** Action View Setter
     ******************************************************/
    /**
     * 選択領域の有効無効を設定
     *
     * @param enabled
     */
    public final void setActionEnabled(boolean enabled) {
        TextView tvActionSubmit = findViewById(R.id.tv_action);
        if (tvActionSubmit != null) {
            tvActionSubmit.setEnabled(enabled);
        }
    }

    /******************************************************
     ** Navigation helpers
     ******************************************************/
    /**
     * パスプッシュ
     *
     * @param item
     */
    public final void pushPath(@NonNull AssetService.AssetItem item) {
        // Selecting a second selectable item replaces the first: with path [account, team,
        // project, folderA], clicking folderB gives [account, team, project, folderB], and both
        // rows are redrawn to update their marks.
        if (item.isSelectable()) {
            AssetService.AssetItem topItem = pathStack.get(pathStack.size() - 1);
            if (topItem != null && topItem.isSelectable()) {
                // 選択を解除
                pathStack.remove(topItem);
                if (adapter != null) {
                    int position = displayedItems.indexOf(topItem);
                    adapter.notifyItemChanged(position);
                }
            }
            // 選択を設定
            pathStack.add(item);
            if (adapter != null) {
                int position = displayedItems.indexOf(item);
                adapter.notifyItemChanged(position);
            }
            return;
        }
        // 選択無しは普通追加
        pathStack.add(item);
    }

    /**
     * 項目戻り
     */
    public final void goBack() {
        // 選択があれば解除
        if (currentItem != null && currentItem.getType().equals("folder")) {
            // 選択ボタン有効化取消
            pathStack.remove(currentItem);
            currentItem = currentItem.getParent();
            setActionEnabled(false);
        }

        // 現在項目をパスから除去
        pathStack.remove(currentItem);

        // 現在項目が無ければ戻らない
        if (currentItem == null) {
            return;
        }
        String currentType = currentItem.getType();
        // After initTypeMap all four level types exist as keys, so this holds for any of them.
        if (itemsByType.containsKey(currentType)) {
            // リストの更新
            int oldSize = displayedItems.size();
            displayedItems.clear();
            if (adapter != null) {
                adapter.notifyItemRangeRemoved(0, oldSize);
            }
            List<AssetService.AssetItem> cachedList = itemsByType.get(currentType);
            if (cachedList != null) {
                displayedItems.addAll(cachedList);
            }
            if (adapter != null) {
                adapter.notifyItemRangeInserted(0, displayedItems.size());
            }
        }

        // 現在項目を設定
        currentItem = currentItem.getParent();

        // Update
        updateHeader(currentType);
    }

    /**
     * 振り分け先を送信
     */
    public final void submitTarget() {
        // Runs on the worker thread from submitSelection and sends the whole path as the target.
        AssetService service = assetService;
        service.setTransferTarget(service.createTargetRequest(pathStack));
    }

    /**
     * Resets the cache to empty lists for the four known levels so onAssetsLoaded's replace can
     * fill them.
     */
    public final void initTypeMap() {
        itemsByType.clear();
        itemsByType.put("account", new ArrayList<>());
        itemsByType.put("team", new ArrayList<>());
        itemsByType.put("project", new ArrayList<>());
        itemsByType.put("folder", new ArrayList<>());
    }

    /**
     * The flag is set before the thread starts, so a fast error is still routed as a fetch
     * failure.
     */
    public final void loadChildren(@NonNull String type, @Nullable String id) {
        showLoading();

        fetching = true;
        if (assetService != null) {
            new Thread(() -> requestAssets(type, id)).start();
        }
    }
    /**
     * Runs off the UI thread; the result arrives through onAssetsLoaded or onError.
     */
    public final void requestAssets(String type, String id) {
        AssetService svc = assetService;
        svc.fetchAssets(svc.createAssetRequest(type, id));
    }
    /**
     * Sets submitting before starting the thread so onError and onCancel can tell this was a
     * submit.
     */
    public final void submitSelection() {
        showLoading();

        submitting = true;
        if (assetService != null) {
            new Thread(() -> submitTarget()).start();
        }
    }

    /**
     * Called 200 ms after a list click to accept clicks and focus again.
     */
    public static void enableRecyclerView(RecyclerView v) {
        v.setEnabled(true);
        v.setFocusable(true);
    }

    /**
     * Called 200 ms after a submit click to accept clicks again.
     */
    public static void enableTextClick(TextView v) {
        v.setClickable(true);
    }
}
