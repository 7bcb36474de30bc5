package image.canon.view.customview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import image.canon.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import styleable.SortationStyleables;

import n8.ClickDebouncer;

/**
 * <p>成功画像仕分けの撮影日時指定部分用 CustomViewGroup<br>
 * カスタムパッケージ内の xml ファイルで呼び出す。</p>
 */
public class SortationShootingTimeItemView extends LinearLayout
{
    /** チェックボックス */
    public CheckBox checkBox;

    /** 日付 */
    public TextView dateText;

    /** 時刻 */
    public TextView timeText;

    /** 成功画像仕分け画面でのリスナ */
    public Consumer<Boolean> listener;

    /**
     * コンストラクタ
     * @param context   {@link Context}
     * @param attrs     {@link AttributeSet}
     */
    public SortationShootingTimeItemView(Context context, @Nullable AttributeSet attrs)
    {
        // Unlike the other setting views, no default style is given, so this item inherits only
        // the styling of its parent layout.
        super(context, attrs);
        initView(attrs);
    }

    // カスタムビュー初期設定
    public final void initView(@Nullable AttributeSet attrs)
    {
        String text = "";
        boolean isChecked = false;
        // 撮影日
        String date = "";
        // 撮影時刻
        String time = "";

        // レイアウトを水平方向に設定
        this.setOrientation(LinearLayout.HORIZONTAL);
        // レイアウトの読み込み
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View customView = Objects
                .requireNonNull(layoutInflater.inflate(R.layout.sortation_custom_shooting_time_item, this, true));

        // ピッカー & チェックボックスのビュー取得
        this.checkBox = customView.findViewById(R.id.cb_sortation_time);
        this.dateText = customView.findViewById(R.id.tv_sortation_date);
        this.timeText = customView.findViewById(R.id.tv_sortation_time);

        // xml の設定値を取得（0:チェック状態、1:日付、2:テキスト、3:時刻）
        if(attrs != null)
        {
            TypedArray tr = null;
            try
            {
                tr = Objects.requireNonNull(getContext()).obtainStyledAttributes(attrs, SortationStyleables.SORTATION_SHOOTING_TIME_ITEM_VIEW);
                isChecked = tr.getBoolean(0, false);
                // Indexes follow the styleable array order (0 checked, 1 date, 2 text, 3 time),
                // not the order of the reads.
                text = tr.getString(2);
                date = tr.getString(1);
                time = tr.getString(3);
            }
            finally
            {
                if(tr != null)
                    tr.recycle();
            }
        }
        // チェックボックスのテキスト設定
        if((text != null) && (!text.isEmpty()))
        {
            //noinspection ConstantConditions
            this.checkBox.setText(text);
        }
        // 日付の設定
        if((date == null) || (date.isEmpty()))
        {
            // With no date in XML, today is shown in yyyy-MM-dd; MONTH is 0-based, so January
            // gives 2024-01-05 style output with +1.
            Calendar calendar = Calendar.getInstance();
            date = String.format(Locale.US, "%4d-%02d-%02d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE));
            //noinspection ConstantConditions
            this.dateText.setText(date);
        }
        else
        {
            //noinspection ConstantConditions
            this.dateText.setText(date);
        }
        // 時刻の設定
        if((time != null) && (!time.isEmpty()))
        {
            //noinspection ConstantConditions
            this.timeText.setText(time);
        }
        // チェックボックスの状態設定
        this.setChecked(isChecked);

        // 各種リスナの設定
        CheckBox checkBox = Objects.requireNonNull(this.checkBox);
        CompoundButton.OnCheckedChangeListener cl = this::onCheckChanged;
        checkBox.setOnCheckedChangeListener(cl);

        TextView dateText = Objects.requireNonNull(this.dateText);
        // Clicks are wrapped by ClickDebouncer so repeated taps are less likely to open several
        // dialogs.
        dateText.setOnClickListener(ClickDebouncer.debounce(this::showDatePicker));

        TextView timeText = Objects.requireNonNull(this.timeText);
        timeText.setOnClickListener(ClickDebouncer.debounce(this::showTimePicker));
    }

    /**
     * <p>日付の設定を返す。</p>
     *
     * @return  日付の設定
     */
    @NonNull
    public String getDate()
    {
        return Objects.requireNonNull(
                Objects.requireNonNull(this.dateText).getText()).toString();
    }

    /**
     * <p>時刻を返す。</p>
     *
     * @return  時刻
     */
    @NonNull
    public String getTime()
    {
        return Objects.requireNonNull(
                Objects.requireNonNull(this.timeText).getText()).toString();
    }

    /**
     * <p>チェックボックスの状態を返す。</p>
     * @return  チェックボックス状態
     */
    @SuppressWarnings({"UnusedReturnValue", "BooleanMethodIsAlwaysInverted"})
    public boolean isTimeChecked()
    {
        return Objects.requireNonNull(this.checkBox).isChecked();
    }

    /**
     * 日付時刻チェックボックスの状態を変更したときのイベントリスナ
     * @param compoundButton   チェックボックスのインスタンス
     * @param b                チェック状態
     */
    public final void onCheckChanged(CompoundButton compoundButton, boolean b)
    {
        // Date and time are editable only while the checkbox is checked; setChecked applies the
        // same rule directly.
        Objects.requireNonNull(this.dateText).setEnabled(b);
        Objects.requireNonNull(this.timeText).setEnabled(b);

        if(listener != null)
            listener.accept(b);
    }

    /**
     * 日付を選択したときのイベントリスナ
     * @param datePicker    DatePicker
     * @param year          選択された年（ 4桁）
     * @param month         選択された月（ 0 ～ 11）
     * @param day           選択された日（ 1 ～ 31）
     */
    public final void onDateSet(DatePicker datePicker, int year, int month, int day)
    {
        // The picker month is 0-based, so month 0 is written as 01; this yyyy-MM-dd form is what
        // DatePickerFragment splits on "-".
        Objects.requireNonNull(this.dateText).setText(
                String.format(Locale.US, "%4d-%02d-%02d", year, month + 1, day));
    }

    /**
     * 日付ダイアログ表示
     * @param view  {@link View}
     */
    public final void showDatePicker(View view)
    {
        // チェックボックスが有効な場合のみ日付選択ダイアログを表示
        if(Objects.requireNonNull(this.checkBox).isChecked())
        {
            // テキスト欄のテキスト取得
            String text = Objects.requireNonNull(Objects.requireNonNull(this.dateText).getText()).toString();

            // ダイアログフラグメントの生成
            DialogFragment df = new DatePickerFragment(text, this::onDateSet);
            df.setArguments(pickerArguments());
            // 日付選択ダイアログ表示
            df.show(Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getContext())).
                    getSupportFragmentManager()), "datePicker");
        }
    }

    /**
     * 時刻選択ダイアログで時刻を決定した場合に実行されるイベントリスナ
     * @param timePicker    TimePicker
     * @param hour          選択された時間（ 0 ～ 23）
     * @param minute        ユーザーが選択した分（ 0 ～ 59）
     */
    public final void onTimeSet(TimePicker timePicker, int hour, int minute)
    {
        // Written as 24-hour HH:mm, e.g. 9 and 5 become 09:05, matching what TimePickerFragment
        // splits on ":".
        Objects.requireNonNull(this.timeText).setText(String.format(Locale.US, "%02d:%02d", hour, minute));
    }

    /**
     * 時刻ダイアログ表示
     * @param view  {@link View}
     */
    public final void showTimePicker(View view)
    {
        if(Objects.requireNonNull(this.checkBox).isChecked())
        {
            // The time text is made to take focus before the dialog opens, then its own focus
            // flags are restored.
            forceFocus(Objects.requireNonNull(this.timeText));

            // 時刻欄（テキスト）からテキストを取得
            TextView tv = Objects.requireNonNull(this.timeText);
            CharSequence cs = tv.getText();
            String text = Objects.requireNonNull(cs).toString();
            // ダイアログフラグメントの生成
            DialogFragment df = new TimePickerFragment(text, this::onTimeSet);
            df.setArguments(pickerArguments());
            // 時刻選択ダイアログ表示
            df.show(Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getContext())).getSupportFragmentManager()), "timePicker");
        }
    }

    /**
     * The id of this item, by which a picker dialog restored by the fragment manager finds it again.
     */
    @NonNull
    public final Bundle pickerArguments()
    {
        Bundle arguments = new Bundle();
        arguments.putInt("itemId", getId());
        return arguments;
    }

    /**
     * The item named by the picker fragment's arguments, in the fragment's current activity.
     */
    @NonNull
    public static SortationShootingTimeItemView pickerItem(@NonNull DialogFragment df)
    {
        return Objects.requireNonNull(df.requireActivity().findViewById(df.requireArguments().getInt("itemId")));
    }

    /**
     * <p>チェックボックスの状態を設定し、日付と時刻の有効状態を合わせる。</p>
     * @param checked  チェック状態
     */
    public void setChecked(boolean checked)
    {
        Objects.requireNonNull(this.checkBox).setChecked(checked);
        Objects.requireNonNull(this.dateText).setEnabled(checked);
        Objects.requireNonNull(this.timeText).setEnabled(checked);
    }

    /**
     * <p>日付を設定</p>
     * @param date  日付
     */
    public void setDate(@NonNull String date)
    {
        Objects.requireNonNull(this.dateText).setText(date);
    }

    /**
     * <p>時刻を設定</p>
     * @param time  時刻
     */
    public void setTime(@NonNull String time)
    {
        Objects.requireNonNull(this.timeText).setText(time);
    }

    /**
     * 日付選択ダイアログのフラグメント
     * <p>引数付き（パラメータ 2つ）; the fragment manager restores it through the no-argument constructor.
     */
    public static class DatePickerFragment extends DialogFragment
    {
        /** 年 西暦4桁（例　2020） */
        public final int year;
        /** 月 0 ～ 11（例　0 が1月） */
        public final int month;
        /** 日 1 ～ 31（例　15 が 15日） */
        public final int day;

        /** 日付選択ダイアログで日付を決定した場合のイベントリスナ */
        @NonNull
        public final DatePickerDialog.OnDateSetListener listener;

        /**
         * Used by the fragment manager when it restores a shown dialog, after a rotation or a
         * process restore: the dialog's saved state brings back the date, and the date set goes to
         * the item named in the arguments.
         */
        public DatePickerFragment()
        {
            year = 1970;
            month = 0;
            day = 1;
            listener = (datePicker, y, m, d) -> pickerItem(this).onDateSet(datePicker, y, m, d);
        }

        /**
         * コンストラクタ
         *
         * @param date      日付
         * @param listener  DatePickerDialog リスナ
         */
        public DatePickerFragment(@NonNull String date, @NonNull DatePickerDialog.OnDateSetListener listener)
        {
            this.listener = listener;
            // Text in yyyy-MM-dd form, e.g. 2020-03-15, gives year 2020, month 2 (0-based), day
            // 15. Any other part count falls back to today; a non-numeric part throws
            // NumberFormatException.
            String[] txtSplit = date.split("-");
            if(txtSplit.length == 3)
            {
                year = Integer.parseInt(Objects.requireNonNull(txtSplit[0]));
                month = Integer.parseInt(Objects.requireNonNull(txtSplit[1])) -1;
                day = Integer.parseInt(Objects.requireNonNull(txtSplit[2]));
            }
            else
            {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
            }
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
        {
            // Create a new instance of DatePickerDialog and return it

            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    requireActivity(),
                    R.style.PickerDialogSortationTheme,
                    this.listener,
                    this.year,
                    this.month,
                    this.day
            );
            DatePicker dp = Objects.requireNonNull(datePickerDialog.getDatePicker());
            // The picker allows only 1970-01-01 to 2099-12-31; GregorianCalendar months are
            // 0-based, so 11 is December.
            dp.setMaxDate(new GregorianCalendar(2099, 11, 31).getTimeInMillis());
            dp.setMinDate(new GregorianCalendar(1970, 0, 1).getTimeInMillis());
            return datePickerDialog;
        }
    }

    /**
     * 時刻選択ダイアログのフラグメント
     * <p>引数付き（パラメータ 2つ）; the fragment manager restores it through the no-argument constructor.
     */
    public static class TimePickerFragment extends DialogFragment
    {
        /** 時 24時間表記（例　8） */
        public final int hour;
        /** 分（例　50） */
        public final int minute;

        /** 時刻選択ダイアログで時刻を決定した場合のイベントリスナ */
        @NonNull
        public final TimePickerDialog.OnTimeSetListener listener;

        /**
         * Used by the fragment manager when it restores a shown dialog, after a rotation or a
         * process restore: the dialog's saved state brings back the time, and the time set goes to
         * the item named in the arguments.
         */
        public TimePickerFragment()
        {
            hour = 0;
            minute = 0;
            listener = (timePicker, h, m) -> pickerItem(this).onTimeSet(timePicker, h, m);
        }

        /**
         * コンストラクタ
         *
         * @param time  時刻（HH:mm）
         * @param listener  TimePickerDialog リスナ
         */
        public TimePickerFragment(@NonNull String time, @NonNull TimePickerDialog.OnTimeSetListener listener)
        {
            this.listener = listener;
            String[] txtSplit = time.split(":");
            // HH:mm, e.g. 08:50, gives hour 8 and minute 50; any other form opens at 00:00, and
            // non-numeric parts throw NumberFormatException.
            if(txtSplit.length == 2)
            {
                hour = Integer.parseInt(Objects.requireNonNull(txtSplit[0]));
                minute = Integer.parseInt(Objects.requireNonNull(txtSplit[1]));
            }
            else
            {
                hour = 0;
                minute = 0;
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
        {
            // 装飾を適用
            int theme = R.style.PickerDialogSortationTheme;
            // Create a new instance of TimePickerDialog and return it

            Activity activity = requireActivity();
            // The last argument selects 24-hour display, matching the HH:mm text written by
            // onTimeSet.
            return new TimePickerDialog(
                    activity,
                    theme,
                    this.listener,
                    this.hour,
                    this.minute,
                    true
            );
        }
    }

    /**
     * <p>成功画像仕分け画面のリスナ</p>
     * @param listener  リスナ
     */
    public void setListener(Consumer<Boolean> listener)
    {
        this.listener = listener;
    }

    // 一時的にフォーカス可能にしてフォーカスを移し、元のフォーカス設定に戻す
    public final void forceFocus(@NonNull View view)
    {
        boolean focusable = view.isFocusable();
        boolean focusableInTouchMode = view.isFocusableInTouchMode();

        try
        {
            // The finally block restores the original flags even if requestFocus throws, so the
            // view keeps its normal focus behavior afterwards.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        finally
        {
            view.setFocusable(focusable);
            view.setFocusableInTouchMode(focusableInTouchMode);
        }
    }
}
