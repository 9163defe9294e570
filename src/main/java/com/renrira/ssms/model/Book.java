/*
 * Records one book loan: title, author, cover page, who issued and who received it, the issue,
 * expected return and actual return dates, and a whole number of overdue days.
 */
package com.renrira.ssms.model;

import java.util.Date;

public class Book {
    private String bookTitle;
    private String bookAuthor;
    private String coverPage;
    private String issuedBy;
    private String receivedBy;
    private Date issueDate;
    private Date expectedReturnDate;
    private Date returnDate;
    /**
     * overDueDays is stored as given; nothing here computes it from the dates or keeps it in step
     * with them.
     */
    private int overDueDays;

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getCoverPage() {
        return coverPage;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public Date getExpectedReturnDate() {
        return expectedReturnDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public int getOverDueDays() {
        return overDueDays;
    }
}
