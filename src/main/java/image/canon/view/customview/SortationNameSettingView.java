/*
 * Builds a vertical settings group for successful-image sortation with a text box for a name and a
 * check box for whether that name is embedded. The initial text and check state come from XML
 * attributes, and an absent or empty name leaves the box empty. After initialisation, every text
 * edit and every check change goes to the listener as the pair (current text, embedded state).
 * Each handler reads the other control's value at the moment of the change.
 */
package image.canon.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import image.canon.R;

import java.util.Objects;
import java.util.function.BiConsumer;

import styleable.SortationStyleables;

/**
 * <p>成功画像仕分けの名前設定用 CustomViewGroup</p>
 * <p>カスタムパッケージ内の XML ファイルで呼び出す。</p>
 */
public class SortationNameSettingView extends LinearLayout
{
    /** リスナ */
    @Nullable
    public BiConsumer<String, Boolean> listener;

    /** 名前入力用テキストボックス */
    public EditText nameInput;

    /** 名前を埋め込むか */
    public CheckBox embeddedCheckBox;

    /**
     * コンストラクタ
     * @param context   {@link Context}
     * @param attrs     {@link AttributeSet}
     */
    public SortationNameSettingView(Context context, @Nullable AttributeSet attrs)
    {
        // LayoutSortationSettingStyle is passed as the default style resource, so XML attributes
        // override it; initView needs the constructed group to inflate into.
        super(context, attrs, 0, R.style.LayoutSortationSettingStyle);
        initView(attrs);
    }

    // カスタムビュー初期設定
    public final void initView(@Nullable AttributeSet attrs)
    {
        // 名前
        String name = "";
        // 名前を埋め込むか
        boolean isEmbedded = false;

        // レイアウトを垂直方法に設定
        this.setOrientation(LinearLayout.VERTICAL);
        // レイアウトの読み込み
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true the children are added to this group and the group is returned,
        // so findViewById below searches the inflated layout.
        View customView = Objects.requireNonNull(
                layoutInflater.inflate(R.layout.sortation_custom_name_setting, this, true));

        // テキストボックスの取得
        this.nameInput = customView.findViewById(R.id.et_sortation_name);
        this.embeddedCheckBox = customView.findViewById(R.id.cb_sortation_name);

        // xml の設定値を取得（0:埋め込み、1:名前）
        if(attrs != null)
        {
            TypedArray tr = null;
            try
            {
                tr = Objects.requireNonNull(getContext()).obtainStyledAttributes(attrs, SortationStyleables.SORTATION_NAME_CUSTOM_VIEW);
                // getString yields null when the name attribute is missing; setText turns null or
                // empty into an empty box.
                name = tr.getString(1);
                isEmbedded = tr.getBoolean(0, false);
            }
            finally
            {
                // tr is null only if obtainStyledAttributes threw; otherwise recycle hands the
                // array back.
                if(tr != null)
                    tr.recycle();
            }
        }
        // 名前設定
        this.setText(name);
        // 名前を埋め込むかの設定
        this.setEmbedded(isEmbedded);

        // テキスト変更時のリスナ設定
        TextWatcher tc = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // afterTextChanged fires on every edit, including programmatic setText calls after
                // initialisation, so the listener sees each intermediate text; e.g. typing "ab"
                // reports "a" then "ab", each with the current check box state.
                if((listener != null) && (s != null))
                {
                    listener.accept(s.toString(), isEmbedded());
                }
            }
        };
        // The watcher is added after the initial setText, so the name taken from XML is not
        // reported.
        Objects.requireNonNull(nameInput).addTextChangedListener(tc);

        // チェックボックス変更時のリスナ設定
        CompoundButton.OnCheckedChangeListener cl = this::onEmbeddedChanged;
        // Attached after setEmbedded for the same reason: the initial check state from XML
        // produces no callback.
        Objects.requireNonNull(embeddedCheckBox).setOnCheckedChangeListener(cl);
    }

    /**
     * <p>名前を埋め込むかを返す。</p>
     * @return  true:埋め込む false:埋め込まない
     */
    public boolean isEmbedded()
    {
        return Objects.requireNonNull(embeddedCheckBox).isChecked();
    }

    /**
     * <p>名前を埋め込むかを変更した場合のイベントリスナ</p>
     * <p>このチェックボックスの状態が変わったら現在の設定値をリスナに通知する。</p>
     *
     * @param compoundButton    チェックボックス
     * @param checked           変更後の設定値
     */
    public final void onEmbeddedChanged(CompoundButton compoundButton, boolean checked)
    {
        // The text box is read at the moment of the change, so this pair has the same shape and
        // order as the one the text watcher reports.
        if(listener != null)
            listener.accept(getText(), checked);
    }

    /**
     * <p>名前を返す。</p>
     * @return  名前
     */
    @NonNull
    public String getText()
    {
        // Converts the box's content to a String; the requireNonNull calls throw rather than
        // return null if the view or its text is missing.
        return Objects.requireNonNull(Objects.requireNonNull(nameInput).getText()).toString();
    }

    /**
     * <p>名前を埋め込むかの設定</p>
     * @param isEmbedded true:埋め込む false:埋め込まない
     */
    public void setEmbedded(boolean isEmbedded)
    {
        Objects.requireNonNull(embeddedCheckBox).setChecked(isEmbedded);
    }

    /**
     * <p>名前を設定</p>
     * @param name  名前
     */
    public void setText(@Nullable String name)
    {
        if((name == null) || (name.isEmpty()))
        {
            // A null or empty name clears the box; the EDITABLE buffer type keeps the content
            // editable for later typing.
            Objects.requireNonNull(nameInput).setText("", TextView.BufferType.EDITABLE);
        }
        else
        {
            Objects.requireNonNull(nameInput).setText(name, TextView.BufferType.EDITABLE);
        }
    }

    /**
     * <p>名前または名前を埋め込むかの設定が変更された場合に通知するリスナを設定</p>
     *
     * @param listener  リスナ
     */
    public void setListener(@Nullable BiConsumer<String, Boolean> listener)
    {
        this.listener = listener;
    }
}
