/*
 * Builds the grid of fee segments to display for a role. The grid is the layout configured in the
 * role's student or staff fee settings, filtered to segments that are known and whose
 * since_version is 3103 or lower, or a fixed three-row default when nothing remains. getFeeSegment
 * searches that same grid for one segment by type.
 */
package com.renrira.ssms.util;

import android.content.Context;

import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.staff.StaffAppSetting;
import com.renrira.ssms.app.model.student.FeeSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.common.ExceptionHandler.TryExpression;
import com.renrira.ssms.model.FeeOption;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.model.FeeSegmentRow;
import com.renrira.ssms.user.helper.AppSetting;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.List;

public class FeeOptionsFactory {

    public static FeeSegmentRow[] getFeeOptions(Context context) {
        return getFeeOptions(context, Util.getUser(context).getRole());
    }

    public static FeeSegmentRow[] getFeeOptions(Context context, String role) {
        AppSetting appSetting = AppContextHelper.getModuleSettings(context, role);
        // A null from getFeeOptionsFromSettings, or the null fallback handed to TryExpression,
        // falls through to the default layout.
        FeeSegmentRow[] feeSegmentRows = TryExpression.executeAndGet(() -> getFeeOptionsFromSettings(appSetting), null);
        if (feeSegmentRows != null) {
            int maxColCount = 0;
            List<FeeSegmentRow> feeSegmentRowList = new ArrayList<>();
            // Rows from the settings are changed in place: their columns are replaced by the kept
            // segments.
            for (FeeSegmentRow feeSegmentRow : feeSegmentRows) {
                List<FeeSegment> feeSegmentList = Stream.of(feeSegmentRow.getCols())
                        .filter(c -> isFeeSegmentAvailable(c)).collect(Collectors.toList());
                // A row with no kept segment is dropped, and maxColCount tracks the widest row
                // that remains.
                if (!feeSegmentList.isEmpty()) {
                    if (feeSegmentList.size() > maxColCount) {
                        maxColCount = feeSegmentList.size();
                    }
                    FeeSegment[] feeSegments = feeSegmentList.toArray(new FeeSegment[0]);
                    feeSegmentRow.setCols(feeSegments);
                    feeSegmentRowList.add(feeSegmentRow);
                }
            }
            if (!feeSegmentRowList.isEmpty()) {
                // Every row gets the same column count; for example, rows keeping 3 segments and 1
                // segment both get col_count 3.
                for (FeeSegmentRow row : feeSegmentRowList) {
                    row.setCol_count(maxColCount);
                }
                return feeSegmentRowList.toArray(new FeeSegmentRow[0]);
            }
        }
        // Fallback for when settings are absent or no row survives filtering: three rows, each
        // with a column count of 2, the middle one holding a single segment.
        return new FeeSegmentRow[]{
                new FeeSegmentRow(new FeeSegment[]{
                        new FeeSegment("total_fee"),
                        new FeeSegment("paid_fee")
                }, 2),
                new FeeSegmentRow(new FeeSegment[]{new FeeSegment("opening_balance_fee")}, 2),
                new FeeSegmentRow(new FeeSegment[]{
                        new FeeSegment("next_installment"),
                        new FeeSegment("balance_fee")
                }, 2)
        };
    }

    // segments introduced after app version 3103 are hidden
    private static boolean isFeeSegmentAvailable(FeeSegment feeSegment) {
        // A type with no FeeOption yields null, and the segment is hidden whatever its version.
        FeeOption feeOption = FeeOption.getFeeOption(feeSegment.getType());
        return feeOption != null && feeSegment.getSince_version() <= 3103;
    }

    /**
     * Returns the first segment, in row order, whose type equals the name, or null when none
     * matches; the whole grid is rebuilt on every call.
     */
    public static FeeSegment getFeeSegment(Context context, String feeOptionName) {
        return Arrays.stream(getFeeOptions(context)).flatMap(r -> Stream.of(r.getCols()))
                .filter(f -> f.getType().equals(feeOptionName)).findFirst().orElse(null);
    }

    private static FeeSegmentRow[] getFeeOptionsFromSettings(AppSetting appSetting) {
        FeeSetting feeSetting = null;
        // Other AppSetting types, or a missing FeeSetting, yield null.
        if (appSetting instanceof StudentAppSetting) {
            feeSetting = ((StudentAppSetting) appSetting).getFeeSetting();
            if (feeSetting != null) {
                return feeSetting.getFee_options();
            }
        } else if (appSetting instanceof StaffAppSetting) {
            feeSetting = ((StaffAppSetting) appSetting).getFeeSetting();
            if (feeSetting != null) {
                return feeSetting.getFee_options();
            }
        }
        return null;
    }
}
