package com.renrira.ssms.model;

/**
 * The school fee summary shown by the dashboard widget. It carries the same totals as
 * {@link SchoolFee}, which the fee summary screen reads.
 */
public class FeeSummary extends SchoolFee {
}
