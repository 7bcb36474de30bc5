/*
 * Builds a vertical settings group for successful-image sortation with an optional subtitle and
 * two switches: one excludes blurred images and one excludes over- or under-exposed images. The
 * subtitle text and both switch states start from XML attributes, and the subtitle is hidden when
 * its text is absent or empty. After initialisation, any change to either switch, whether from the
 * user or from setBlur or setExposure, goes to the listener as the pair (blur, exposure). The
 * other switch's state is read at that moment.
 */
package image.canon.view.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import image.canon.R;

import java.util.Objects;
import java.util.function.BiConsumer;

import styleable.SortationStyleables;

/**
 * <p>成功画像仕分けの失敗画像設定用 CustomViewGroup</p>
 * <p>カスタムパッケージ内の xml ファイルで呼び出す。</p>
 */
public class SortationFailureExclusionSettingView extends LinearLayout
{
    /** サブタイトル */
    public TextView subtitleView;

    /** ブレの除外 */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch blurSwitch;

    /** 露出の除外 */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch exposureSwitch;

    /** リスナ */
    public BiConsumer<Boolean, Boolean> listener;

    /**
     * コンストラクタ
     * @param context   {@link Context}
     * @param attrs     {@link AttributeSet}
     */
    public SortationFailureExclusionSettingView(Context context, @Nullable AttributeSet attrs)
    {
        // The four-argument LinearLayout constructor applies LayoutSortationSettingStyle as the
        // default style resource with no default style attribute, so XML attributes override that
        // style; initView runs only after the group itself exists because it inflates children
        // into it.
        super(context, attrs, 0, R.style.LayoutSortationSettingStyle);
        initView(attrs);
    }

    // カスタムビュー初期設定
    public final void initView(@Nullable AttributeSet attrs)
    {
        // Defaults used when no attributes are given: an empty subtitle hides the subtitle view
        // and both switches start off.
        String subtitle = "";
        // ブレ画像を除外する設定値（初期値 false）
        boolean isBlur = false;
        // 露出過多やアンダーの画像を除外する設定値（初期値 false）
        boolean isExposure = false;

        // レイアウトを垂直方法に設定
        this.setOrientation(LinearLayout.VERTICAL);
        // レイアウトの読み込み
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout's children are added to this group and the group
        // itself is returned, so the findViewById calls below search those inflated children.
        View customView = Objects.requireNonNull(
                layoutInflater.inflate(R.layout.sortation_custom_failure_exclusion_setting, this, true));

        // サブタイトルのビュー取得
        this.subtitleView = customView.findViewById(R.id.tv_sortation_failure_exclusion_subtitle);
        // Switch のビュー取得
        this.blurSwitch = customView.findViewById(R.id.sw_sortation_failure_blur);
        this.exposureSwitch = customView.findViewById(R.id.sw_sortation_failure_exposure);

        // xml の設定値を取得（0:ブレ、1:露出、2:サブタイトル）
        if(attrs != null)
        {
            TypedArray tr = null;
            try
            {
                tr = Objects.requireNonNull(getContext()).obtainStyledAttributes(attrs, SortationStyleables.SORTATION_FAILURE_EXCLUSION_CUSTOM_VIEW);
                // getString returns null when the attribute is absent; setSubtitle treats null
                // like an empty string and hides the subtitle.
                subtitle = tr.getString(2);
                isBlur = tr.getBoolean(0, false);
                isExposure = tr.getBoolean(1, false);
            }
            finally
            {
                // tr stays null if obtainStyledAttributes throws, so the check keeps the finally
                // block from replacing that exception with a NullPointerException; otherwise
                // recycle hands the array back.
                if(tr != null)
                    tr.recycle();
            }
        }
        // サブタイトルの表示設定
        setSubtitle(subtitle);
        // ブレの除外設定
        setBlur(isBlur);
        // 露出の除外設定
        setExposure(isExposure);

        // リスナ設定
        CompoundButton.OnCheckedChangeListener bl = this::onBlurChanged;
        // Listeners are attached only after the initial setBlur and setExposure calls, so the
        // states taken from XML never reach onBlurChanged or onExposureChanged.
        Objects.requireNonNull(blurSwitch).setOnCheckedChangeListener(bl);
        CompoundButton.OnCheckedChangeListener el = this::onExposureChanged;
        Objects.requireNonNull(exposureSwitch).setOnCheckedChangeListener(el);
    }

    // ブレの除外設定のイベントリスナ
    public final void onBlurChanged(CompoundButton compoundButton, boolean checked)
    {
        if(listener == null)
            return;
        // The changed switch supplies its new value and the other switch is read live, keeping
        // (blur, exposure) order; e.g. turning blur on while exposure is off calls accept(true,
        // false).
        listener.accept(checked, Objects.requireNonNull(exposureSwitch).isChecked());
    }

    // 露出過多 & アンダーの除外設定のイベントリスナ
    public final void onExposureChanged(CompoundButton compoundButton, boolean checked)
    {
        if(listener == null)
            return;
        // Mirror of onBlurChanged: blur is read live and the new exposure value is passed through
        // second.
        listener.accept(Objects.requireNonNull(blurSwitch).isChecked(), checked);
    }

    /**
     * <p>ブレの除外用 Switch 設定</p>
     * @param isBlur    ブレの除外設定値（true:除外、false:除外しない）
     */
    public void setBlur(boolean isBlur)
    {
        Objects.requireNonNull(blurSwitch).setChecked(isBlur);
    }

    /**
     * <p>露出過多・アンダーの除外用 Switch 設定</p>
     * @param isExposure    露出過多・アンダーの除外設定値（true:除外、false:除外しない）
     */
    public void setExposure(boolean isExposure)
    {
        Objects.requireNonNull(exposureSwitch).setChecked(isExposure);
    }

    /**
     * <p>当該画面のサブタイトル設定</p>
     * @param subtitle  サブタイトルの設定文字列
     */
    public void setSubtitle(@Nullable String subtitle)
    {
        if((subtitle == null) || (subtitle.isEmpty()))
        {
            Objects.requireNonNull(subtitleView).setVisibility(GONE);
        }
        else
        {
            Objects.requireNonNull(subtitleView).setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    /**
     * <p>リスナ設定</p>
     * @param listener  リスナ
     */
    public void setListener(BiConsumer<Boolean, Boolean> listener)
    {
        this.listener = listener;
    }
}
