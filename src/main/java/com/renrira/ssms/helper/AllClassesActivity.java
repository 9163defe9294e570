/*
 * Hosts one of three selection screens (classes, sections or students), chosen by the integer
 * "flag" extra, which defaults to the classes list when the extra is absent. onCreate reads the
 * flag, fills one shared ContactDataHolder with the matching list from the launching intent, and
 * then adds the fragment for that flag, which is handed the same holder. When the apply menu item
 * is tapped, the holder's current list is copied into a result intent under the same key it
 * arrived with, and the activity finishes. Any changes made to the holder while the fragment is
 * shown therefore become the result.
 */
package com.renrira.ssms.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fragments.ClassSectionsContactListFragment;
import com.renrira.ssms.fragments.ClassSelectionListFragment;
import com.renrira.ssms.fragments.StudentContactListFragment;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.util.Constants;

import java.util.ArrayList;

public class AllClassesActivity extends BaseActivity {

    /**
     * Accepted values of the "flag" extra. Each one selects the intent key, the fragment, the
     * toolbar title and fragment tag, and the result code.
     */
    public static int FLAG_CLASSES_LIST = 0x1111;
    public static int FLAG_SECTION_LIST = 0x2222;
    public static int FLAG_STUDENT_LIST = 0x3333;
    int flag;

    private ClassSection[] body;
    /**
     * Holder shared between this activity and the hosted fragment, and read back when building the
     * result.
     */
    private ContactDataHolder contactDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_classes);

        boolean isBackNeeded = true;


        // A missing extra falls back to the classes list. A value matching none of the three flags
        // gives an empty title, loads no data and gets no fragment from getFragmentForFlag.
        flag = getIntent().getIntExtra("flag", FLAG_CLASSES_LIST);

        setupToolbar(getFragmentNameForTag(flag), null, isBackNeeded);

        // This must run before setContactDataForFlag, which dereferences contactDataList;
        // getContactDataList creates the holder lazily.
        contactDataList = getContactDataList();

        setContactDataForFlag(flag);

        // The fragment is added after the holder is filled, so it sees the preselected items from
        // the intent.
        addFragmentForFlag(flag);

    }

    /**
     * Classes and sections both live in the holder's classSections list, so both branches read the
     * same list under different keys. The result code is a Constants.Requests value, not
     * RESULT_OK. "All" is true when no class sections are held; the students branch sends no "All"
     * extra.
     */
    private void finishActivityWithFlag(int flag) {
        Intent intent = new Intent();
        if (flag == FLAG_CLASSES_LIST) {
            intent.putParcelableArrayListExtra("classes", new ArrayList(contactDataList.getClassSections()));
            intent.putExtra("All", CollectionUtils.isEmpty(contactDataList.getClassSections()));
            setResult(Constants.Requests.CLASSES_LIST, intent);
        } else if (flag == FLAG_SECTION_LIST) {
            intent.putParcelableArrayListExtra("sections", new ArrayList(contactDataList.getClassSections()));
            intent.putExtra("All", CollectionUtils.isEmpty(contactDataList.getClassSections()));
            setResult(Constants.Requests.SECTION_LIST, intent);
        } else if (flag == FLAG_STUDENT_LIST) {
            intent.putParcelableArrayListExtra("students", new ArrayList(contactDataList.getStudents()));
            setResult(Constants.Requests.STUDENT_LIST, intent);
        }
        finish();
    }

    /**
     * Mirrors the keys used in finishActivityWithFlag, so each list goes out under the key it came
     * in with.
     */
    private void setContactDataForFlag(int flag) {
        if (flag == FLAG_CLASSES_LIST) {
            contactDataList.setClassSections(getIntent().getParcelableArrayListExtra("classes"));
        } else if (flag == FLAG_SECTION_LIST) {
            contactDataList.setClassSections(getIntent().getParcelableArrayListExtra("sections"));
        } else if (flag == FLAG_STUDENT_LIST) {
            contactDataList.setStudents(getIntent().getParcelableArrayListExtra("students"));
        }
    }

    /**
     * Add the fragment to the Activity
     */
    private void addFragmentForFlag(int flag) {
        Fragment fragment = getFragmentForFlag(flag);
        // The fragment is tagged with the same string used as the toolbar title.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, fragment, getFragmentNameForTag(flag))
                .commit();
    }

    /**
     * Each fragment gets the shared holder through getContactDataList rather than a new one. An
     * unknown flag returns null.
     */
    private Fragment getFragmentForFlag(int flag) {
        if (flag == FLAG_CLASSES_LIST) {
            ClassSelectionListFragment classSelectionListFragment = ClassSelectionListFragment.newInstance();
            classSelectionListFragment.setContactDataList(getContactDataList());
            return classSelectionListFragment;
        } else if (flag == FLAG_STUDENT_LIST) {
            StudentContactListFragment studentContactFragment = StudentContactListFragment.newInstance();
            studentContactFragment.setContactDataList(getContactDataList());
            return studentContactFragment;
        } else if (flag == FLAG_SECTION_LIST) {
            ClassSectionsContactListFragment classSectionsContactListFragment = ClassSectionsContactListFragment.newInstance();
            classSectionsContactListFragment.setContactDataList(getContactDataList());
            return classSectionsContactListFragment;
        }
        return null;
    }

    /**
     * Lazily creates the holder so that callers reached before onCreate assigns it still get a
     * non-null instance.
     */
    public ContactDataHolder getContactDataList() {
        if (contactDataList == null) {
            contactDataList = new ContactDataHolder();
        }
        return contactDataList;
    }

    /**
     * Serves as both toolbar title and fragment tag; unknown flags map to "".
     */
    private String getFragmentNameForTag(int flag) {
        if (flag == FLAG_CLASSES_LIST) {
            return "Classes";
        } else if (flag == FLAG_STUDENT_LIST) {
            return "Students";
        } else if (flag == FLAG_SECTION_LIST) {
            return "Sections";
        }
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the apply item ends the screen with a result; other items, such as back, go to the
        // base class and set no result here.
        if (item.getItemId() == R.id.menu_apply) {
            finishActivityWithFlag(flag);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        // The menu resource's title is replaced with "Select" at runtime.
        menu.findItem(R.id.menu_apply).setTitle("Select");
        return true;
    }

}
