package com.renrira.ssms.model;

/** A test of a student's class-test overview (StudentClassTestSummary): the class test as StudentClassTestAdapter lists it. */
public class ClassTestOverview extends ClassTest {
}
