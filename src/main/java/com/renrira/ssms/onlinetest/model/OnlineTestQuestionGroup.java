/*
 * Models one subject's block of questions in an online test, together with each question's options
 * and the student's answer state. setTraverseMode derives filteredQuestions from questions,
 * keeping all of them, only attempted ones, only not attempted ones, or only bookmarked ones.
 * getFilteredQuestions returns null until setTraverseMode has been called once. The filter is not
 * redone when a question's status or bookmark changes later. Option reports changes to its
 * selected flag to one listener at a time through PropertyChangeSupport.
 */
package com.renrira.ssms.onlinetest.model;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.onlinetest.OnlineTestActivity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class OnlineTestQuestionGroup
{
    /**
     * Full question list. setTraverseMode reads it, so it must be set before a filter is chosen.
     */
    private List<Question> questions;

    /**
     * Gson reads each annotated field from the JSON key given in its annotation, here the
     * snake_case form.
     */
    @SerializedName("subject_name")
    private String subjectName;

    @SerializedName("subject_pk")
    private long subjectPk;

    /**
     * Result of the last setTraverseMode call, and null before the first call.
     */
    private List<Question> filteredQuestions;

    public List<Question> getQuestions()
    {
        return questions;
    }

    public void setQuestions(List<Question> questions)
    {
        this.questions = questions;
    }

    public String getSubjectName()
    {
        return subjectName;
    }

    public void setSubjectName(String subjectName)
    {
        this.subjectName = subjectName;
    }

    public long getSubjectPk()
    {
        return subjectPk;
    }

    public void setSubjectPk(long subjectPk)
    {
        this.subjectPk = subjectPk;
    }

    /**
     * A null mode throws NullPointerException at the switch. For example, in a group of five
     * questions where two have status Attempted and one is bookmarked, ANSWERED gives two,
     * NOT_ANSWERED gives three and REVIEW_LATER gives one.
     */
    public void setTraverseMode(OnlineTestActivity.TraverseMode traverseMode)
    {
        switch (traverseMode)
        {
            case ALL:
                // Shares the same list object, so later edits to questions show through. The other
                // modes build new lists that do not pick up such edits.
                filteredQuestions = questions;
                break;

            case ANSWERED:
            {
                // This local list shadows the field, so the loop reads the source through
                // this.questions explicitly.
                List<Question> questions = new ArrayList<>();
                for (final Question question : this.questions)
                {
                    // Matched ignoring case, and a null status never counts as attempted.
                    if ("Attempted".equalsIgnoreCase(question.getQuestionStatus()))
                    {
                        questions.add(question);
                    }
                }

                filteredQuestions = questions;
            }
            break;

            case NOT_ANSWERED:
            {
                List<Question> questions = new ArrayList<>();
                for (final Question question : this.questions)
                {
                    // Exact complement of ANSWERED, so questions with a null or any other status
                    // land here.
                    if (!"Attempted".equalsIgnoreCase(question.getQuestionStatus()))
                    {
                        questions.add(question);
                    }
                }

                filteredQuestions = questions;
            }
            break;

            case REVIEW_LATER:
            {
                List<Question> questions = new ArrayList<>();
                for (final Question question : this.questions)
                {
                    // Bookmarks are independent of status, so a question can appear both here and
                    // in another filter.
                    if (question.isBookmarked())
                    {
                        questions.add(question);
                    }
                }

                filteredQuestions = questions;
            }
            break;
        }
    }

    public List<Question> getFilteredQuestions()
    {
        return filteredQuestions;
    }

    /**
     * One question with its options, its scoring values and the student's answer state. The
     * status, selected options, bookmark, time taken and response all have setters for updating.
     */
    public static class Question
    {
        private String question;
        private List<Option> options;
        private String type;

        @SerializedName("question_pk")
        private long questionPk;

        /**
         * Held as an int here, while the group's subjectPk is a long.
         */
        @SerializedName("subject_pk")
        private int subjectPk;

        /**
         * Boxed, so it is null when the JSON omits it.
         */
        @SerializedName("not_attempt_marks")
        private Double notAttemptMarks;

        private long pk;

        @SerializedName("attempt_duration")
        private int attemptDuration;
        /**
         * Held as a double, while correctMarks is an int.
         */
        @SerializedName("negative_marks")
        private double negativeMarks;
        @SerializedName("correct_marks")
        private int correctMarks;

        /**
         * setTraverseMode's filters compare this against Attempted.
         */
        private String questionStatus;
        private List<Integer> selectedOptions;
        /**
         * Read by the REVIEW_LATER filter.
         */
        private boolean bookmarked;
        /**
         * Boxed, so it is null when no time is recorded.
         */
        private Long time_taken;
        private String stq_pk; //student test question pk
        private String user_response;

        public long getPk()
        {
            return pk;
        }

        public void setPk(long pk)
        {
            this.pk = pk;
        }

        public int getSubjectPk()
        {
            return subjectPk;
        }

        public void setSubjectPk(int subjectPk)
        {
            this.subjectPk = subjectPk;
        }

        public Double getNotAttemptMarks()
        {
            return notAttemptMarks;
        }

        public void setNotAttemptMarks(Double notAttemptMarks)
        {
            this.notAttemptMarks = notAttemptMarks;
        }

        public int getAttemptDuration()
        {
            return attemptDuration;
        }

        public void setAttemptDuration(int attemptDuration)
        {
            this.attemptDuration = attemptDuration;
        }

        public String getQuestion()
        {
            return question;
        }

        public void setQuestion(String question)
        {
            this.question = question;
        }

        public List<Option> getOptions()
        {
            return options;
        }

        public void setOptions(List<Option> options)
        {
            this.options = options;
        }

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public long getQuestionPk()
        {
            return questionPk;
        }

        public void setQuestionPk(long questionPk)
        {
            this.questionPk = questionPk;
        }

        public double getNegativeMarks()
        {
            return negativeMarks;
        }

        public void setNegativeMarks(double negativeMarks)
        {
            this.negativeMarks = negativeMarks;
        }

        public int getCorrectMarks()
        {
            return correctMarks;
        }

        public void setCorrectMarks(int correctMarks)
        {
            this.correctMarks = correctMarks;
        }

        public List<Integer> getSelectedOptions()
        {
            return selectedOptions;
        }

        public void setSelectedOptions(List<Integer> selectedOptions)
        {
            this.selectedOptions = selectedOptions;
        }

        public String getQuestionStatus()
        {
            return questionStatus;
        }

        public void setQuestionStatus(String questionStatus)
        {
            this.questionStatus = questionStatus;
        }

        public String getUser_response()
        {
            return user_response;
        }

        public void setUser_response(String user_response)
        {
            this.user_response = user_response;
        }

        public boolean isBookmarked()
        {
            return bookmarked;
        }

        public void setBookmarked(boolean bookmarked)
        {
            this.bookmarked = bookmarked;
        }

        public Long getTime_taken()
        {
            return time_taken;
        }

        public void setTime_taken(Long time_taken)
        {
            this.time_taken = time_taken;
        }

        public String getStq_pk()
        {
            return stq_pk;
        }

        public void setStq_pk(String stq_pk)
        {
            this.stq_pk = stq_pk;
        }

        /**
         * One answer choice whose selected flag can be observed through a single listener.
         */
        @SuppressWarnings("unused")
        public static class Option
        {
            private String description;
            private boolean selected;

            @SerializedName("question_pk")
            private long questionPk;
            private long pk;
            /**
             * Remembered so that a newly added listener can replace the previous one.
             */
            private PropertyChangeListener listener;
            /**
             * Names this option as the source of the events it fires.
             */
            private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

            public String getDescription()
            {
                return description;
            }

            public void setDescription(String description)
            {
                this.description = description;
            }

            public long getQuestionPk()
            {
                return questionPk;
            }

            public void setQuestionPk(long questionPk)
            {
                this.questionPk = questionPk;
            }

            public boolean isSelected()
            {
                return selected;
            }

            /**
             * Fires option_selected with the old and new values only when the flag actually
             * changes, so setting true on an already selected option notifies nobody.
             */
            public void setSelected(boolean selected)
            {
                boolean oldValue = this.selected;
                this.selected = selected;

                if (oldValue != selected)
                {
                    pcs.firePropertyChange("option_selected", oldValue, selected);
                }
            }

            /**
             * At most one listener added through this method stays registered. The previous one is
             * removed first, so adding again does not leave an earlier listener receiving events.
             */
            public void addPropertyChangeListener(PropertyChangeListener listener)
            {
                if (this.listener != null)
                {
                    removePropertyChangeListener(this.listener);
                }

                this.listener = listener;
                pcs.addPropertyChangeListener(listener);
            }

            /**
             * Removes the listener from pcs only. The listener field still holds it, and a later
             * add simply removes it again, which has no effect.
             */
            public void removePropertyChangeListener(PropertyChangeListener listener)
            {
                pcs.removePropertyChangeListener(listener);
            }

            public long getPk()
            {
                return pk;
            }

            public void setPk(long pk)
            {
                this.pk = pk;
            }
        }
    }
}
