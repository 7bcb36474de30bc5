/*
 * Builds a vertical settings group for the shooting period in successful-image sortation, with an
 * optional subtitle and two date-and-time items, a start and an end. XML attributes supply the
 * subtitle and each item's check state, date and time. A date or time that is absent or empty
 * leaves whatever the item already shows. Each item reports only its own check changes, so this
 * group turns either change into the pair (start checked, end checked) for its listener.
 */
package image.canon.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import image.canon.R;

import java.util.Objects;
import java.util.function.BiConsumer;

import styleable.SortationStyleables;

/**
 * <p>成功画像仕分けの撮影日時設定用 CustomViewGroup</p>
 * <p>カスタムパッケージ内の xml ファイルで呼び出す。</p>
 */
public class SortationShootingTimeSettingView extends LinearLayout
{
    /** サブタイトル */
    public TextView subtitleView;

    /** 日付時刻開始 */
    public SortationShootingTimeItemView startItem;

    /** 日付時刻終了 */
    public SortationShootingTimeItemView endItem;

    /** リスナ */
    @Nullable
    public BiConsumer<Boolean, Boolean> listener;

    /**
     * コンストラクタ
     *
     * @param context   {@link Context}
     * @param attrs     {@link AttributeSet}
     */
    public SortationShootingTimeSettingView(Context context, @Nullable AttributeSet attrs)
    {
        // LayoutSortationSettingStyle is the default style resource, so XML attributes override
        // it; initView needs the constructed group to inflate into.
        super(context, attrs, 0, R.style.LayoutSortationSettingStyle);
        initView(attrs);
    }

    // 撮影期間の設定
    public final void initView(@Nullable AttributeSet attrs)
    {
        // チェックボックス状態
        boolean startChecked = false;
        boolean endChecked = false;
        // 日付
        String startDate = "";
        String endDate = "";
        // 時刻
        String startTime = "";
        String endTime = "";
        // サブタイトル
        String subTitle = "";

        // レイアウトを垂直方向に設定
        this.setOrientation(LinearLayout.VERTICAL);
        // レイアウトの読み込み
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout's children join this group, so the findViewById calls
        // below find the subtitle and both items.
        View customView = Objects.requireNonNull(
                layoutInflater.inflate(R.layout.sortation_custom_shooting_time_setting, this, true));

        // サブタイトルのビュー取得
        this.subtitleView = customView.findViewById(R.id.tv_sortation_shooting_time_subtitle);
        // ピッカー & チェックボックスのビュー取得
        this.startItem = customView.findViewById(R.id.sortation_shooting_time_start);
        // Both ids must resolve to SortationShootingTimeItemView elements, or the assignment
        // throws ClassCastException; a missing id leaves the field null and later requireNonNull
        // calls throw.
        this.endItem = customView.findViewById(R.id.sortation_shooting_time_end);

        // xml の設定値を取得
        // （0:終了チェック、1:開始チェック、2:終了日付、3:開始日付、4:サブタイトル、5:終了時刻、6:開始時刻）
        if(attrs != null)
        {
            TypedArray tr = null;
            try
            {
                // Indices follow the order listed above, not start-then-end: start values sit at
                // 1, 3 and 6, and end values at 0, 2 and 5.
                tr = Objects.requireNonNull(getContext()).obtainStyledAttributes(attrs, SortationStyleables.SORTATION_SHOOTING_TIME_CUSTOM_VIEW);
                subTitle = tr.getString(4);
                startChecked = tr.getBoolean(1, false);
                startDate = tr.getString(3);
                startTime = tr.getString(6);
                endChecked = tr.getBoolean(0, false);
                endDate = tr.getString(2);
                endTime = tr.getString(5);
            }
            finally
            {
                if(tr != null)
                    tr.recycle();
            }
        }
        // サブタイトルの表示設定
        setSubtitle(subTitle);
        // 開始日時設定
        setStartValues(startChecked, startDate, startTime);
        // 終了日時設定
        setEndValues(endChecked, endDate, endTime);

        // リスナ設定
        SortationShootingTimeItemView startItem = Objects.requireNonNull(this.startItem);
        startItem.setListener(this::onStartChanged);
        SortationShootingTimeItemView endItem = Objects.requireNonNull(this.endItem);
        // Item listeners are registered after setStartValues and setEndValues, so the check states
        // taken from XML produce no callbacks.
        endItem.setListener(this::onEndChanged);
    }

    /**
     * 成功画像仕分け画面の「撮影日時」の開始日時チェックボックス変更イベントリスナ
     * <p>開始日時・終了日時のチェックボックスの状態をリスナに渡す。</p>
     * @param checked 開始日時チェックボックスの状態
     */
    public final void onStartChanged(Boolean checked)
    {
        if(listener == null)
            return;
        SortationShootingTimeItemView et = Objects.requireNonNull(this.endItem);
        // The end state is read from the end item at callback time; e.g. with the end box already
        // checked, checking the start box calls accept(true, true).
        listener.accept(checked, et.isTimeChecked());
    }

    /**
     * 成功画像仕分け画面の「撮影日時」の終了日時チェックボックス変更イベントリスナ
     * <p>開始日時・終了日時のチェックボックスの状態をリスナに渡す。</p>
     * @param checked 終了日時チェックボックスの状態
     */
    public final void onEndChanged(Boolean checked)
    {
        if(listener == null)
            return;
        SortationShootingTimeItemView st = Objects.requireNonNull(this.startItem);
        // Start state read live and the changed end state passed through, so the order stays
        // (start, end).
        listener.accept(st.isTimeChecked(), checked);
    }

    /**
     * <p>開始日時設定</p>
     * @param enabled   チェックボックス状態（true:有効、false:無効）
     * @param date      開始日時の日付
     * @param time      開始日時の時刻
     */
    public void setStartValues(boolean enabled, @Nullable String date, @Nullable String time)
    {
        // The item's setChecked also enables or disables its date and time fields; after
        // initialisation, a state change here fires the item's check listener, which reaches
        // onStartChanged.
        Objects.requireNonNull(startItem).setChecked(enabled);
        // Null or empty values are skipped, so the item keeps its current text, which for the date
        // is today's date when the item had no date attribute of its own.
        if((date != null) && (!date.isEmpty()))
        {
            Objects.requireNonNull(startItem).setDate(date);
        }
        if((time != null) && (!time.isEmpty()))
        {
            Objects.requireNonNull(startItem).setTime(time);
        }
    }

    /**
     * <p>終了日時設定</p>
     * @param enabled   チェックボックス状態（true:有効、false:無効）
     * @param date      終了日時の日付
     * @param time      終了日時の時刻
     */
    public void setEndValues(boolean enabled, @Nullable String date, @Nullable String time)
    {
        // Same steps as setStartValues for the end item; a check change here is reported through
        // onEndChanged.
        Objects.requireNonNull(endItem).setChecked(enabled);
        if((date != null) && (!date.isEmpty()))
        {
            Objects.requireNonNull(endItem).setDate(date);
        }
        if((time != null) && (!time.isEmpty()))
        {
            Objects.requireNonNull(endItem).setTime(time);
        }
    }

    /**
     * <p>開始日時の日付を返す。</p>
     * @return  開始日時の日付
     */
    @NonNull
    public String getStartDate()
    {
        // Returns the field text as shown; a date picked in the dialog has a four-digit year and
        // two-digit month and day joined by hyphens, e.g. 2020-01-15, but setDate accepts any
        // string.
        return Objects.requireNonNull(this.startItem).getDate();
    }

    /**
     * <p>開始日時の時刻を返す。</p>
     * @return  開始日時の時刻
     */
    @NonNull
    public String getStartTime()
    {
        // A time picked in the dialog is a two-digit hour and minute in 24-hour form joined by a
        // colon, e.g. 08:50.
        return Objects.requireNonNull(this.startItem).getTime();
    }

    /**
     * <p>終了日時の日付を返す。</p>
     * @return  終了日時の日付
     */
    @NonNull
    public String getEndDate()
    {
        return Objects.requireNonNull(this.endItem).getDate();
    }

    /**
     * <p>終了日時の時刻を返す。</p>
     * @return  終了日時の時刻
     */
    @NonNull
    public String getEndTime()
    {
        return Objects.requireNonNull(this.endItem).getTime();
    }

    /**
     * <p>当該画面のサブタイトル設定</p>
     * @param subtitle  サブタイトルの設定文字列
     */
    public void setSubtitle(@Nullable String subtitle)
    {
        if((subtitle == null) || (subtitle.isEmpty()))
        {
            // GONE rather than INVISIBLE, so an absent subtitle takes no space in the vertical
            // layout.
            Objects.requireNonNull(subtitleView).setVisibility(GONE);
        }
        else
        {
            Objects.requireNonNull(subtitleView).setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    /**
     * リスナ設定
     * @param listener  リスナ
     */
    public void setListener(@Nullable BiConsumer<Boolean, Boolean> listener)
    {
        // Passing null removes the listener, and both change handlers then return early.
        this.listener = listener;
    }
}
