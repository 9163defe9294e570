package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renrira.ssms.Interfaces.DataChangeListener;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapters.StudentContactListAdapter;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The "Students" tab of the contact pickers (ContactBookActivity, AllClassesActivity): lists the
 * students already chosen and searches the school's students by name; checking a student adds
 * it to the shared {@link ContactDataHolder}, unchecking removes it.
 */
public class StudentContactListFragment extends BaseFragment implements DataChangeListener<Student> {

    private final int pageSize = 20;
    private int page = 0;
    private boolean hasMoreData = true;

    private EditText inputSearch;
    private StudentContactListAdapter studentContactListAdapter;
    private ContactDataHolder contactDataList;

    public static StudentContactListFragment newInstance() {
        return new StudentContactListFragment();
    }

    public StudentContactListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_contact_list, container, false);

        inputSearch = view.findViewById(R.id.search_value);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                performSearch(true);
            }
        });

        StickyListHeadersListView studentListView = view.findViewById(R.id.student_list);
        studentListView.setFitsSystemWindows(true);

        studentContactListAdapter = new StudentContactListAdapter(getContext(), new ArrayList<>());
        studentContactListAdapter.setStudentDataChangeListener(this);
        studentListView.setAdapter(studentContactListAdapter);
        studentListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData && inputSearch.getText().toString().trim().length() > 0) {
                    performSearch(false);
                }
            }
        });

        showSelectedStudents();
        return view;
    }

    /**
     * With no search text the list shows the students already chosen.
     */
    private void showSelectedStudents() {
        studentContactListAdapter.clear();
        if (contactDataList != null && contactDataList.getStudents() != null) {
            for (Student student : contactDataList.getStudents()) {
                student.setChecked(true);
            }
            studentContactListAdapter.addAll(contactDataList.getStudents());
        }
        studentContactListAdapter.notifyDataSetChanged();
    }

    private void performSearch(boolean clearList) {
        String searchText = inputSearch.getText().toString().trim();
        if (clearList) {
            page = 0;
            hasMoreData = true;
        }
        if (searchText.length() > 0) {
            fetchData(searchText, clearList);
        } else {
            showSelectedStudents();
        }
    }

    private void fetchData(final String searchText, final boolean clearList) {
        User user = Util.getUser(getValidContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = appService.students("mobile", user.getToken(), -1L, page * pageSize, pageSize, searchText);
        page++;

        call.enqueue(new CallbackHandler<Student[]>(getValidContext(), true, Student[].class) {
            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void failure(Response<ResponseBody> response) {

            }

            @Override
            protected void success(Student[] students) {
                if (!searchText.equals(inputSearch.getText().toString().trim())) {
                    return;
                }
                if (clearList) {
                    studentContactListAdapter.clear();
                }
                if (students != null) {
                    for (Student student : students) {
                        student.setChecked(contactDataList != null && contactDataList.isStudentSelected(student));
                    }
                    studentContactListAdapter.addAll(Arrays.asList(students));
                    hasMoreData = pageSize == students.length;
                } else {
                    hasMoreData = false;
                }
                studentContactListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void dataChanged(Student student) {
        if (contactDataList == null) {
            return;
        }
        if (student.isChecked()) {
            contactDataList.addStudent(student);
        } else {
            contactDataList.removeStudent(student);
        }
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }
}
