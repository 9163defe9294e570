/*
 * Pages through library books for the logged-in user in a RecyclerView, either currently issued
 * books or past history depending on the tab tag. Users whose role is "student" hit the student
 * endpoints, and every other role uses the staff endpoints. getBooks and the adapter's load-more
 * callback share the page counter and the hasMoreData flag, so each scroll request asks for the
 * next offset. The host activity must implement OnListFragmentInteractionListener, or onAttach
 * throws.
 */
package com.renrira.ssms.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Book;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class IssuedBookFragment extends BaseFragment {

    /**
     * These tab tags select the request: TAB_ISSUED_BOOKS uses the issue endpoints, and any other
     * value uses the history endpoints.
     */
    public static final int TAB_BOOKS_HISTORY = -4;
    public static final int TAB_ISSUED_BOOKS = -6;
    public static final String TITLE = "Issued Books";
    private static final String TAB_TAG = "Tab tag";
    /**
     * Page size: each request asks for up to 10 books starting at page * limit.
     */
    private final int limit = 10;
    /**
     * Index of the next page to request. It starts at 0 and is incremented as soon as a request is
     * sent.
     */
    private int page;
    private IssuedBookRecyclerViewAdapter bookListAdapter;
    private OnListFragmentInteractionListener mListener;
    private boolean hasMoreData = true;
    private View emptyView;
    private int currentTabTagId = TAB_ISSUED_BOOKS;

    public IssuedBookFragment() {
    }

    public static IssuedBookFragment newInstance(int tab_tag) {
        IssuedBookFragment fragment = new IssuedBookFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_TAG, tab_tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            setTitle(TITLE);
            // Without arguments the title stays unset and the tab stays TAB_ISSUED_BOOKS.
            currentTabTagId = getArguments().getInt(TAB_TAG, TAB_ISSUED_BOOKS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_issued_list, container, false);

        init(view);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(getValidContext(), DividerItemDecoration.VERTICAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(container.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Set the adapter
        bookListAdapter = new IssuedBookRecyclerViewAdapter(getValidContext(), recyclerView, new ArrayList<>(), () -> {
            // When the adapter asks for more, the next page is fetched without the full-screen
            // progress while the last reply was a full page; otherwise removeItem(null) is called
            // and nothing is fetched.
            if (hasMoreData) {
                getBooks(false);
            } else {
                bookListAdapter.removeItem(null);
            }
        }, currentTabTagId);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(bookListAdapter);
        setHideableView(recyclerView);
        getBooks(true);
        return view;
    }

    public void getBooks(boolean showProgress) {
        User user = Util.getUser(getContext());
        AppService service = ServiceLoader.createService(AppService.class);
        boolean isStudent = user.getRole().equalsIgnoreCase("student");
        // The history call is built first and replaced only for the issued tab. For example, on
        // page 2 the offset is 2 * 10 = 20 with a limit of 10.
        Call<ZResponse> call = isStudent? service.booksHistory("mobile", user.getToken(), page * limit, limit) :
            service.staffBooksHistory("mobile", user.getToken(), page * limit, limit);
        if (currentTabTagId == TAB_ISSUED_BOOKS) {
            call = isStudent? service.booksIssue("mobile", user.getToken(), page * limit, limit) :
                service.staffBooksIssue("mobile", user.getToken(), page * limit, limit);
        }
        // page moves forward before the reply arrives. A network failure rolls it back, but an
        // error response does not, so the next call after an error response asks for the following
        // offset.
        page++;
        if(showProgress) {
            showProgressBar();
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<Book[]>(getValidContext(), true, true, Book[].class) {

            @Override
            protected void failure(Throwable th) {
                page--;
                if(showProgress) {
                    hideProgressBar();
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress) {
                    hideProgressBar();
                    showProgress(false);
                }
            }

            @Override
            protected void success(Book[] body) {
                if(showProgress) {
                    hideProgressBar();
                    showProgress(false);
                }

                if (body != null && body.length > 0) {
                    if(emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    bookListAdapter.addItems(Arrays.asList(body));
                    // hasMoreData stays true only after a full page. A reply of 10 books allows
                    // another load, while a reply of 7 stops further loads.
                    hasMoreData = limit == body.length;
                } else if (page == 1 && emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast result is kept in mListener, and a host that does not implement the interface
        // fails immediately with a RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                                               + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared on detach so the fragment does not hold on to the activity.
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Book book);
    }
}
