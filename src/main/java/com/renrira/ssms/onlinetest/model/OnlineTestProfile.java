/*
 * Holds a test's settings in three groups: test rules, result options and per-question options,
 * each in a nested class of its own. Every class is a plain holder of getters and setters with no
 * checks, so any field may be null until it is set. The movement limit is a boxed Integer, so an
 * absent value stays null rather than becoming 0. The remaining settings are kept as raw strings
 * and are not parsed here.
 */
package com.renrira.ssms.onlinetest.model;

@SuppressWarnings("unused")
public class OnlineTestProfile
{
    /**
     * General test rules: the movement limit, back movement and the all-mandatory setting.
     */
    private Settings test_settings;
    /**
     * Result options, both held as strings.
     */
    private ResultSettings result_settings;
    /**
     * Per-question options, both held as strings.
     */
    private QuestionSettings question_settings;

    public Settings getTest_settings()
    {
        return test_settings;
    }

    public void setTest_settings(Settings test_settings)
    {
        this.test_settings = test_settings;
    }

    public ResultSettings getResult_settings()
    {
        return result_settings;
    }

    public void setResult_settings(ResultSettings result_settings)
    {
        this.result_settings = result_settings;
    }

    public QuestionSettings getQuestion_settings()
    {
        return question_settings;
    }

    public void setQuestion_settings(QuestionSettings question_settings)
    {
        this.question_settings = question_settings;
    }

    /**
     * The timer and marks values stay unparsed strings, so callers must convert them before doing
     * arithmetic.
     */
    public static class QuestionSettings
    {
        private String question_timer;
        private String question_marks;

        public String getQuestion_timer()
        {
            return question_timer;
        }

        public void setQuestion_timer(String question_timer)
        {
            this.question_timer = question_timer;
        }

        public String getQuestion_marks()
        {
            return question_marks;
        }

        public void setQuestion_marks(String question_marks)
        {
            this.question_marks = question_marks;
        }
    }

    /**
     * The show-result and download-solution values are kept as strings with no interpretation
     * here.
     */
    public static class ResultSettings
    {
        private String show_result;
        private String download_solution;

        public String getDownload_solution()
        {
            return download_solution;
        }

        public void setDownload_solution(String download_solution)
        {
            this.download_solution = download_solution;
        }

        public String getShow_result()
        {
            return show_result;
        }

        public void setShow_result(String show_result)
        {
            this.show_result = show_result;
        }
    }

    public static class Settings
    {
        /**
         * Boxed so that a missing value is null; unboxing it into an int in that case throws
         * NullPointerException.
         */
        private Integer movement_limit;
        private String back_movement;
        private String all_mandatory;

        public Integer getMovement_limit()
        {
            return movement_limit;
        }

        public void setMovement_limit(Integer movement_limit)
        {
            this.movement_limit = movement_limit;
        }

        public String getBack_movement()
        {
            return back_movement;
        }

        public void setBack_movement(String back_movement)
        {
            this.back_movement = back_movement;
        }

        public String getAll_mandatory()
        {
            return all_mandatory;
        }

        public void setAll_mandatory(String all_mandatory)
        {
            this.all_mandatory = all_mandatory;
        }
    }

}
