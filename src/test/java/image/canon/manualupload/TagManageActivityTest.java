/*
 * Exercises the tag management screen under Robolectric through its own rows and dialogs. One test
 * checks a box, adds a tag, switches to edit mode to rename and delete, switches back, and then
 * reads every row. answer fills in and confirms the latest dialog, name reads one row's label, and
 * checked collects the labels of checked rows in row order. Row access goes through
 * ManualUploadTest.row, which lays the list out each time.
 */
package image.canon.manualupload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import image.canon.R;
import image.canon.activity.TagManageActivity;

/** The tag screen: its check marks, a tag added, one renamed and one deleted, through its rows and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TagManageActivityTest {

    @Test
    public void tagsAreAddedRenamedAndDeletedAndTheCheckMarksStayOnTheirTags() {
        TagManageActivity a = Robolectric.buildActivity(TagManageActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.tag_manage_recycleview);
        ManualUploadTest.row(list, 1).findViewById(R.id.cb_tag_check).performClick();
        // This fixes the checked set after the click. Row 0 and row 1 are the first two names,
        // since later renaming row 0 and deleting row 1 removes exactly those two.
        assertEquals(Arrays.asList("hahahha", "fadfadf", "gogogo", "jnjnjnjn", "fufufuf", "nbnbnbnbnb"), checked(list));

        a.findViewById(R.id.rl_new_tag).performClick();
        answer("trip");
        // The same toolbar icon switches into edit mode here and back to view mode after the
        // delete, and the edit and delete icons are clicked only while in edit mode.
        a.findViewById(R.id.toolbar_right_imageView).performClick(); // edit mode
        ManualUploadTest.row(list, 0).findViewById(R.id.iv_tag_edit).performClick();
        answer("first");
        ManualUploadTest.row(list, 1).findViewById(R.id.iv_tag_delete).performClick();
        // Deleting asks for confirmation in its own dialog, so tv_sure is clicked there as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        a.findViewById(R.id.toolbar_right_imageView).performClick(); // view mode

        // One tag is added and one deleted, so the count returns to its starting value of 18.
        assertEquals(18, list.getAdapter().getItemCount());
        // The new tag goes at the end, at position 17.
        assertEquals("trip", name(list, 17));
        // The renamed tag keeps its check mark under the new name, the deleted tag's mark is gone,
        // and the new tag is unchecked.
        assertEquals(Arrays.asList("first", "gogogo", "jnjnjnjn", "fufufuf", "nbnbnbnbnb"), checked(list));
    }

    static void answer(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_tag_name)).setText(text);
        // tv_sure is the confirm button in both the add and the rename dialogs.
        d.findViewById(R.id.tv_sure).performClick();
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) ManualUploadTest.row(list, position).findViewById(R.id.tv_tag_name)).getText().toString();
    }

    static List<String> checked(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((CheckBox) ManualUploadTest.row(list, i).findViewById(R.id.cb_tag_check)).isChecked()) {
                names.add(name(list, i));
            }
        }
        // Each row call lays the list out again, and this idle runs any main-thread work those
        // layouts posted before the names are returned.
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }
}
