/*
 * Shows one student's profile, fee summary, attendance and exam results on a single screen, filled
 * from one server request. onCreate binds every view, gives each chart an empty options object and
 * a theme matching night mode, draws empty versions of the charts, flags them as not drawing, and
 * then calls fetchData. On success the callback hands each part of the response to its own setup
 * method. Each chart method rebuilds the options object it gets from its view, clears the
 * not-drawing flag and passes the options back through setOptions. Until data arrives, or if the
 * request fails, the buttons have no click action and the charts keep their empty state.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HICrosshair;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPie;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISubtitle;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fees.StudentFeesDetailActivity;
import com.renrira.ssms.model.AnnuallyAttendance;
import com.renrira.ssms.model.AttendanceData;
import com.renrira.ssms.model.Exam;
import com.renrira.ssms.model.ExamData;
import com.renrira.ssms.model.Fee;
import com.renrira.ssms.model.Student360View;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.StudentAttendanceActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every field is bound once in onCreate; studentPk is the single key that ties the request and
 * both navigation intents to the same student.
 */
public class Student360ViewActivity extends BaseActivity {
    

    /**
     * Hex colors for the three attendance states, used by the monthly bar series and by the
     * present and absent pie slices so both charts color a status the same way.
     */
    public static final String COLOR_PRESENT = "#00A65A";
    public static final String COLOR_ABSENT = "#DD4B39";
    public static final String COLOR_LEAVE = "#F39C12";

    private View viewInCalendarButton;
    private View feeDetailButton;

    /**
     * Read from the launching intent and reused for the profile request, the attendance screen
     * intent and the fee detail intent.
     */
    private Long studentPk;

    private ImageView userImage;
    private TextView userName;
    private TextView className;
    private TextView regNo;
    private TextView rollNo;
    private TextView birthDate;
    private TextView fatherName;
    private TextView motherName;
    private TextView contactNo;
    private TextView address;
    private TextView subjects;

    private HIChartView mHiBarChartClassTest;
    private TextView previousFeeAmount;
    private TextView currentLateFeeAmount;
    private TextView paidFeeAmount;
    private TextView discountFeeAmount;
    private TextView dueFeeAmount;
    private TextView balanceFeeAmount;
    private TextView totalPresentCount;
    private TextView totalAbsentCount;
    private TextView totalLeaveCount;
    /**
     * Both term charts start empty; updateExamTermCharts decides which of them receives which
     * exam.
     */
    private HIChartView term1BarChart;
    private HIChartView term2BarChart;
    private HIChartView monthlyAttendanceBarChart;
    private HIChartView annualAttendancePieChart;
    /**
     * Progress indicator for the monthly bar chart only; the pie chart's indicator is looked up by
     * id each time it is needed.
     */
    private ProgressBar attendanceProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student360_view);

        setupToolbar("Student 360 View", null, true);

        final Intent intent = getIntent();
        // getLongExtra returns 0 when the "student_pk" extra is absent, and that 0 is then sent as
        // the student key in the request.
        studentPk = intent.getLongExtra("student_pk", 0);

        userImage = findViewById(R.id.user_image);
        userName = findViewById(R.id.name);
        className = findViewById(R.id.class_name);
        regNo = findViewById(R.id.reg_no);
        rollNo = findViewById(R.id.roll_no);
        birthDate = findViewById(R.id.birth_date);
        fatherName = findViewById(R.id.father_name);
        motherName = findViewById(R.id.mother_name);
        contactNo = findViewById(R.id.contact_no);
        address = findViewById(R.id.address);
        subjects = findViewById(R.id.subjects);

        previousFeeAmount = findViewById(R.id.previous_fee_amount);
        currentLateFeeAmount = findViewById(R.id.current_late_fee_amount);
        paidFeeAmount = findViewById(R.id.paid_fee_amount);
        discountFeeAmount = findViewById(R.id.discount_fee_amount);
        dueFeeAmount = findViewById(R.id.due_fee_amount);
        balanceFeeAmount = findViewById(R.id.balance_fee_amount);

        totalPresentCount = findViewById(R.id.total_present_count);
        totalAbsentCount = findViewById(R.id.total_absent_count);
        totalLeaveCount = findViewById(R.id.total_leave_count);

        viewInCalendarButton = findViewById(R.id.viewInCalendarButton);
        feeDetailButton = findViewById(R.id.feeDetailButton);

        monthlyAttendanceBarChart = findViewById(R.id.hi_bar_chart);
        term1BarChart = findViewById(R.id.hi_bar_chart_term1);
        term2BarChart = findViewById(R.id.hi_bar_chart_term2);

        annualAttendancePieChart = findViewById(R.id.hi_pie_chart);

        attendanceProgressBar = findViewById(R.id.bar_chart_progress_bar);

        // The update methods call getOptions() and change the object they get back, so each chart
        // view needs an options object before the first update.
        monthlyAttendanceBarChart.setOptions(new HIOptions());
        annualAttendancePieChart.setOptions(new HIOptions());
        term1BarChart.setOptions(new HIOptions());
        term2BarChart.setOptions(new HIOptions());

        // The theme field is set before the first setOptions call below, so the initial empty
        // charts already use the theme for the current day or night mode.
        setChartsThemeForConfig(getResources().getConfiguration());

        // Seeding with empty input builds the full chart layout with no data. An empty attendance
        // array gives no month categories. A null annual record gives three zero slices and leaves
        // the count labels as they are. An empty exam array takes the length-0 branch and clears
        // both term charts.
        updateMonthlyAttendanceBarChart(new AttendanceData[0]);
        updateAnnualAttendancePieChart(null);
        updateExamTermCharts(new Exam[0]);

        // The seed calls above each set willNotDraw to false, so these lines must come after them
        // to put all four charts back into the not-drawing state until real data arrives.
        term1BarChart.setWillNotDraw(true);
        term2BarChart.setWillNotDraw(true);
        monthlyAttendanceBarChart.setWillNotDraw(true);
        annualAttendancePieChart.setWillNotDraw(true);

        fetchData();
    }

    private void setChartsThemeForConfig(Configuration newConfig) {
        // The night bits of uiMode are isolated with the mask. Any value other than
        // UI_MODE_NIGHT_YES, including "undefined", selects the default theme.
        boolean isDarkMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        String theme = isDarkMode ?
                "dark-unica" :
                "default";

        monthlyAttendanceBarChart.theme = theme;
        annualAttendancePieChart.theme = theme;
        term1BarChart.theme = theme;
        term2BarChart.theme = theme;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setChartsThemeForConfig(newConfig);
    }

    private void fetchData() {
        User user = Util.getUser(this);
        // The token comes from the stored user and is null when no user is stored. The request
        // goes out with the literal "mobile" and studentPk.
        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .getStudent360Profile("mobile", user != null ? user.getToken() : null, studentPk);

        showProgress(true);
        // The handler receives Student360View.class so that success can be given the response body
        // as a Student360View. Both failure overloads, one for a thrown error and one for an
        // unsuccessful response, only hide the progress display and leave the empty charts in
        // place.
        call.enqueue(new CallbackHandlerImpl<Student360View>(this, true, true, Student360View.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(Student360View student360View) {
                showProgress(false);
                // A null body leaves the screen in its seeded state: no button actions and charts
                // still flagged as not drawing.
                if(student360View == null) return;

                // Listeners are attached only here, so the two buttons do nothing until a response
                // with a non-null profile has arrived.
                setUpButtonClickListeners(student360View.getProfile());
                setUpStudentProfile(student360View.getProfile());
                setUpStudentFeeDetails(student360View.getFee());
                updateMonthlyAttendanceBarChart(student360View.getMonthly_attendance());
                updateAnnualAttendancePieChart(student360View.getAnnually_attendance());
                updateExamTermCharts(student360View.getExam());
            }
        });
    }

    /**
     * Skips a null profile because the calendar intent reads the name, class and image from it.
     */
    private void setUpButtonClickListeners(StudentProfile studentProfile) {
        if(studentProfile == null) return;

        // The lambda captures the profile, and the intent is built on each click, not when the
        // listener is attached.
        viewInCalendarButton.setOnClickListener(v -> startActivity(studentAttendanceIntent(studentProfile)));
        // The fee detail screen needs only studentPk, so this button works with the same key used
        // for the request.
        feeDetailButton.setOnClickListener(v -> startActivity(StudentFeesDetailActivity.createIntent(this, studentPk)));
    }

    /**
     * Passes the student key under the same "student_pk" name this activity reads, plus name,
     * class and image, so the attendance screen can show its header without loading the profile
     * again.
     */
    private Intent studentAttendanceIntent(StudentProfile studentProfile) {
        Intent intent = new Intent(this, StudentAttendanceActivity.class);
        intent.putExtra("student_pk", studentPk);
        intent.putExtra("student_name", studentProfile.getName());
        intent.putExtra("student_class", studentProfile.getClass_name());
        intent.putExtra("student_image", studentProfile.getImage());
        return intent;
    }

    private void setUpStudentProfile(StudentProfile studentProfile) {
        if(studentProfile == null) return;

        // Glide is bound to the application context, so the image request follows the
        // application's lifecycle, not this activity's. The default student drawable is shown
        // until the image loads, or instead of it.
        Glide.with(getApplicationContext())
                .load(studentProfile.getImage())
                .placeholder(R.drawable.default_student)
                .into(userImage);

        userName.setText(studentProfile.getName());
        className.setText(studentProfile.getClass_name());
        regNo.setText(studentProfile.getRegisteration_no());
        // String.valueOf turns the roll number into text before it is displayed.
        rollNo.setText(String.valueOf(studentProfile.getRoll_no()));
        birthDate.setText(studentProfile.getDob());
        fatherName.setText(studentProfile.getFather_name());
        motherName.setText(studentProfile.getMother_name());
        contactNo.setText(studentProfile.getMobile());
        // Only a non-null address is trimmed. A null address passes through, and TextView shows
        // null text as empty.
        final String addressStr = studentProfile.getAddress() != null ?
                studentProfile.getAddress().trim() :
                studentProfile.getAddress();

        address.setText(addressStr);
        // Subject names are joined in array order, for example ["MATHS", "ENGLISH"] becomes
        // "MATHS, ENGLISH", and an empty array gives an empty string.
        final String subjectsStr = Arrays.stream(studentProfile.getSubjects())
                .map(StudentProfile.Subject::getSubject_name)
                .collect(Collectors.joining(", "));
        subjects.setText(subjectsStr);
    }

    /**
     * Builds a stacked column chart with one category per month. The categories and the three
     * value lists are all mapped from the same array in the same order, so index i of each list
     * belongs to month i. For a single record with month "Apr", present 20, absent 2 and leave 1,
     * the chart shows one "Apr" column 23 days tall, split into three colored parts.
     */
    private void updateMonthlyAttendanceBarChart(AttendanceData[] attendanceData) {
        attendanceProgressBar.setVisibility(View.VISIBLE);
        // Works on the view's current options object, set in onCreate or by an earlier call, and
        // hands the same object back through setOptions at the end.
        HIOptions options = monthlyAttendanceBarChart.getOptions();

        List<String> categories = Arrays.stream(attendanceData)
                .map(AttendanceData::getMonth)
                .collect(Collectors.toList());

        HIChart chart = new HIChart();
        chart.setType("column");
        options.setChart(chart);
        options.setTitle(new HITitle());
        options.getTitle().setText("Monthly Attendance");
        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);
        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);

        HIXAxis xAxis = new HIXAxis();
        // The category list is copied into a new ArrayList before it is passed to setCategories.
        xAxis.setCategories(new ArrayList<>(categories));
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        // Fixing the axis minimum at 0 keeps the axis starting at zero even when every month has
        // zero days.
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("No Of Days");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBorderWidth(1);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        // Keeps the tooltip from following the finger while a touch moves across the chart.
        tooltip.setFollowTouchMove(false);
        tooltip.setPointFormat("{series.name}: {point.y}");
        // The tooltip header shows the point's x value in bold, and each series line shows its
        // name and day count.
        tooltip.setHeaderFormat("<b>{point.x}</b><br/>");
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        // Normal stacking places the present, absent and leave values of a month on top of each
        // other in one column.
        plotOptions.getColumn().setStacking("normal");
        options.setPlotOptions(plotOptions);

        // The three lists below read their values straight from the records, so their lengths
        // always match the number of categories.
        List<Integer> presents = Arrays.stream(attendanceData)
                .map(AttendanceData::getPresent)
                .collect(Collectors.toList());

        List<Integer> absents = Arrays.stream(attendanceData)
                .map(AttendanceData::getAbsent)
                .collect(Collectors.toList());

        List<Integer> leaves = Arrays.stream(attendanceData)
                .map(AttendanceData::getLeave)
                .collect(Collectors.toList());

        HIColumn presentColumn = new HIColumn();
        presentColumn.setName("Present");
        presentColumn.setColor(HIColor.initWithName(COLOR_PRESENT));
        presentColumn.setData(new ArrayList<>(presents));
        HIColumn absentColumn = new HIColumn();
        absentColumn.setName("Absent");
        absentColumn.setColor(HIColor.initWithName(COLOR_ABSENT));
        absentColumn.setData(new ArrayList<>(absents));
        HIColumn leaveColumn = new HIColumn();
        leaveColumn.setName("Leave");
        leaveColumn.setColor(HIColor.initWithName(COLOR_LEAVE));
        leaveColumn.setData(new ArrayList<>(leaves));

        // The order of this list sets the legend order (Leave, Absent, Present). With Highcharts'
        // default stack order, the last series listed sits at the bottom of each column, so
        // Present forms the base.
        options.setSeries(new ArrayList<>(Arrays.asList(leaveColumn, absentColumn, presentColumn)));

        // Clears the not-drawing flag set in onCreate before the options are applied, so the chart
        // can render once it has data.
        monthlyAttendanceBarChart.setWillNotDraw(false);
        monthlyAttendanceBarChart.setOptions(options);

        attendanceProgressBar.setVisibility(View.GONE);
    }

    /**
     * Builds a three-slice pie of present, absent and leave shares, and fills the total count
     * labels. A null record gives three zero slices and leaves the labels unchanged.
     */
    private void updateAnnualAttendancePieChart(AnnuallyAttendance annuallyAttendance) {
        // Looked up by id on each call because the pie's progress bar is not kept in a field.
        findViewById(R.id.pie_chart_progress_bar).setVisibility(View.VISIBLE);

        HIOptions options = annualAttendancePieChart.getOptions();

        HIChart chart = new HIChart();
        chart.setType("pie");
        chart.setPlotShadow(false);
        options.setChart(chart);

        options.setTitle(new HITitle());
        options.getTitle().setText("");

        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);

        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);

        HITooltip tooltip = new HITooltip();
        // point.percentage is each slice's share of the sum of all slices, worked out by the
        // chart, not the string sent by the server.
        tooltip.setPointFormat("<b>{point.percentage:.1f} %</b>");
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setPie(new HIPie());
        plotOptions.getPie().setAllowPointSelect(true);
        plotOptions.getPie().setCursor("pointer");

        HIDataLabels dataLabels = new HIDataLabels();
        dataLabels.setEnabled(true);
        // Labels show the computed share. For y values 80, 15 and 5 the labels read 80.0 %, 15.0 %
        // and 5.0 %. If the parsed values were 40, 10 and 0, the labels would read 80.0 %, 20.0 %
        // and 0.0 %, because the shares are rescaled to their own total.
        dataLabels.setFormat("<b>{point.name}</b>: {point.percentage:.1f} %");
        plotOptions.getPie().setDataLabels(new ArrayList<>(Collections.singletonList(dataLabels)));

        options.setPlotOptions(plotOptions);

        double presentPercent = 0;
        double absentPercent = 0;
        double leavePercent = 0;

        if(annuallyAttendance != null) {
            // Every "%" is removed before parsing, so "85.5%" becomes 85.5. parseDouble ignores
            // surrounding whitespace and throws NumberFormatException for any other non-numeric
            // text. A null percent string throws before it reaches parseDouble.
            presentPercent = Double.parseDouble(annuallyAttendance.getPresent_percent().replace("%", ""));
            absentPercent = Double.parseDouble(annuallyAttendance.getAbsent_percent().replace("%", ""));
            leavePercent = Double.parseDouble(annuallyAttendance.getLeave_percent().replace("%", ""));
        }

        HIPie series = new HIPie();
        series.setName("Share");
        // Each slice is a map whose name, y and color keys are read by the chart as that point's
        // label, value and fill.
        Map<String, Object> presentSet = new HashMap<>();
        presentSet.put("name", "Present");
        presentSet.put("y", presentPercent);
        presentSet.put("color", COLOR_PRESENT);

        Map<String, Object> absentMap = new HashMap<>();
        absentMap.put("name", "Absent");
        absentMap.put("y", absentPercent);
        absentMap.put("color", COLOR_ABSENT);

        Map<String, Object> leaveMap = new HashMap<>();
        leaveMap.put("name", "Leave");
        leaveMap.put("y", leavePercent);
        // The leave slice uses its own literal color here, not COLOR_LEAVE.
        leaveMap.put("color", "#ffa500");

        series.setData(new ArrayList<>(Arrays.asList(presentSet, absentMap, leaveMap)));
        options.setSeries(new ArrayList<>(Collections.singletonList(series)));

        // The %d conversions expect integral counts. The locale comes from Util.getDefaultLocale,
        // so digit formatting follows that locale, not the device default.
        if(annuallyAttendance != null) {
            totalPresentCount.setText(String.format(Util.getDefaultLocale(), "Total Presents: %d", annuallyAttendance.getPresent()));
            totalAbsentCount.setText(String.format(Util.getDefaultLocale(), "Total Absents: %d", annuallyAttendance.getAbsent()));
            totalLeaveCount.setText(String.format(Util.getDefaultLocale(), "Total Leaves: %d", annuallyAttendance.getLeave()));
        }

        annualAttendancePieChart.setWillNotDraw(false);
        annualAttendancePieChart.setOptions(options);

        findViewById(R.id.pie_chart_progress_bar).setVisibility(View.GONE);
    }

    /**
     * Each amount view gets a label line and a value line. %s writes a null amount as the text
     * "null". No locale is passed, so the device default locale applies.
     */
    private void setUpStudentFeeDetails(Fee fee) {
        previousFeeAmount.setText(String.format("Previous Fee\n%s", fee.getPrevious_fee()));
        // Current fee and late fee share one view as four lines: label, amount, label, amount.
        currentLateFeeAmount.setText(String.format("Current Fee\n%s\nLate Fee\n%s", fee.getCurrent_fee(), fee.getLate_fee()));
        paidFeeAmount.setText(String.format("Paid Fee\n%s", fee.getPaid_fee()));
        discountFeeAmount.setText(String.format("Discount\n%s", fee.getDiscount()));
        dueFeeAmount.setText(String.format("Due Fee\n%s", fee.getDue_fee()));
        balanceFeeAmount.setText(String.format("Balance Fee\n%s", fee.getBalance_fee()));
    }

    /**
     * Chooses targets by array size. Null changes nothing. Zero clears both term charts. One exam
     * updates only term 1 and leaves term 2 as it was. Two exams fill term 1 and term 2 in array
     * order. Three or more exams update neither chart.
     */
    private void updateExamTermCharts(Exam[] exams) {
        if(exams == null) return;

        if(exams.length == 0) {
            updateExamTermBarChart(term1BarChart, null);
            updateExamTermBarChart(term2BarChart, null);
        }
        else if(exams.length == 1) {
            updateExamTermBarChart(term1BarChart, exams[0]);
        }
        else if(exams.length == 2) {
            updateExamTermBarChart(term1BarChart, exams[0]);
            updateExamTermBarChart(term2BarChart, exams[1]);
        }
    }

    /**
     * Draws one exam as grouped columns: the subject names become the categories and each exam
     * data entry becomes one series. A null exam gives an empty title, no categories and no
     * series.
     */
    private void updateExamTermBarChart(HIChartView chart, Exam exam) {
        if(chart == null) return;

        List<String> categories = new ArrayList<>();
        if(exam != null) {
            categories.addAll(Arrays.asList(exam.getSubject_data()));
        }

        // options keeps the object taken from the view before the view's options are replaced.
        // That object is filled in below and set back on the view at the end.
        HIOptions options = chart.getOptions();

        HIChart hiChart = new HIChart();
        hiChart.setType("column");
        options.setChart(hiChart);
        // From here until the final setOptions, the view holds a fresh empty options object, not
        // the one being built.
        chart.setOptions(new HIOptions());

        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);

        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);

        HITitle title = new HITitle();
        // The chart title is the exam's name, and it is blank when there is no exam.
        title.setText(exam != null ? exam.getName() : "");
        options.setTitle(title);

        HISubtitle subtitle = new HISubtitle();
        subtitle.setText("");
        options.setSubtitle(subtitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<>(categories));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("Marks (%)");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBorderWidth(1);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        // The header opens an HTML table, each point adds a row and the footer closes the table.
        // That is why useHTML must be on, and why the shared tooltip lists every series for the
        // touched subject in one table.
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat(
                "<tr>" +
                    "<td style=\"color:{series.color};padding:0\">{series.name}: </td>" +
                        "<td style=\"padding:0\">" +
                            "<b>{point.y:.1f} %</b>" +
                        "</td></tr>"
        );
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        // A point padding of 0.2 leaves a gap between neighbouring columns in a subject group, and
        // a border width of 0 removes the outlines.
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);

        List<HIColumn> columns = new ArrayList<>();
        if(exam != null) {
            // Values are matched to subjects by position. With subjects [ENGLISH, SCIENCE] and an
            // entry named "Mid Term" with data [60, 75], the "Mid Term" series shows 60 at ENGLISH
            // and 75 at SCIENCE.
            for (ExamData eD : exam.getExam_data()) {
                HIColumn col = new HIColumn();
                col.setName(eD.getName());
                // Copying each value into a Number array gives Arrays.asList one list entry per
                // value, whatever the element type of getData() is.
                Number[] nums = new Number[eD.getData().length];
                for (int i = 0; i < eD.getData().length; i++) {
                    nums[i] = eD.getData()[i];
                }
                col.setData(new ArrayList<>(Arrays.asList(nums)));
                columns.add(col);
            }
        }

        options.setSeries(new ArrayList<>(columns));

        // Clears the not-drawing flag before the options are applied, as the other chart update
        // methods do.
        chart.setWillNotDraw(false);
        chart.setOptions(options);
    }

    private void setUpStudentClassTest() {

    }

    /**
     * Builds a zoomable column chart with one fixed category and one fixed series on the options
     * object of mHiBarChartClassTest. It changes that object in place and calls invalidate, where
     * the update methods above call setOptions.
     */
    private void setUpHIBarChartClassTest() {
        List<String> categories = new ArrayList<>();
        categories.add("PUNJABI");

        HIChart chart = new HIChart();
        chart.setType("column");
        // Zoom type "xy" lets a drag select a range on both axes.
        chart.setZoomType("xy");

        HIOptions options = mHiBarChartClassTest.getOptions();

        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);

        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);

        options.setChart(chart);
        HITitle title = new HITitle();
        title.setText("Class Test");
        options.setTitle(title);

        HISubtitle subtitle = new HISubtitle();
        subtitle.setText("");
        options.setSubtitle(subtitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<>(categories));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("Marks (%)");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(0);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat(
                "<tr>" +
                        "<td style=\"padding:0\">{series.name}: </td>" +
                        "<td style=\"padding:0\">" +
                            "<b>{point.y:.1f} %</b>" +
                        "</td>" +
                        "</tr>"
        );
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);

        HIColumn series = new HIColumn();
        series.setName("Punjabi");
        series.setData(new ArrayList<>(Arrays.asList(0.0,0.0,32.5,7.5)));

        options.setSeries(new ArrayList<>(Collections.singletonList(series)));

        // Only invalidates the view; this method never calls setOptions.
        mHiBarChartClassTest.invalidate();
    }

    /**
     * Fills term1BarChart with twelve fixed subject categories and four fixed series. Each series
     * has twelve values that match the categories by position.
     */
    private void setUpHIBarChartTerm1() {
        List<String> categories = new ArrayList<>();
        categories.add("GENERAL KNOWLEDGE");
        categories.add("GAMES");
        categories.add("ENGLISH");
        categories.add("SCIENCE");
        categories.add("DIVINITY");
        categories.add("PUNJABI");
        categories.add("MATHEMATICS");
        categories.add("SOCIAL SCIENCE");
        categories.add("MUSIC");
        categories.add("COMPUTER");
        categories.add("HINDI");
        categories.add("ART & CRAFT");

        HIChart chart = new HIChart();
        chart.setType("column");
        chart.setZoomType("xy");

        // Changes the view's current options object in place, the same object updateExamTermCharts
        // may fill with server data for term 1.
        HIOptions options = term1BarChart.getOptions();

        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);

        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);

        options.setChart(chart);
        HITitle title = new HITitle();
        title.setText("TERM-1");
        options.setTitle(title);

        HISubtitle subtitle = new HISubtitle();
        subtitle.setText("");
        options.setSubtitle(subtitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<>(categories));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("Marks (%)");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(0);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat(
                "<tr>" +
                    "<td style=\"padding:0\">{series.name}: </td>" +
                    "<td style=\"padding:0\">" +
                        "<b>{point.y:.1f} %</b>" +
                    "</td>" +
                    "</tr>"
        );
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);

        HIColumn series1 = new HIColumn();
        series1.setName("Periodic Test");
        // Value i of each series belongs to category i, so the value lists must stay the same
        // length and order as the categories.
        series1.setData(new ArrayList<>(Arrays.asList(0.0,0.0,32.5,7.5,0.0,25.0,5.0,0.0,0.0,0.0,5.0,0.0)));

        HIColumn series2 = new HIColumn();
        series2.setName("Notebook");
        series2.setData(new ArrayList<>(Arrays.asList(0.0,0.0,60.0,60.0,0.0,60.0,40.0,60.0,0.0,0.0,80.0,0.0)));

        HIColumn series3 = new HIColumn();
        series3.setName("Subject Enrichment");
        series3.setData(new ArrayList<>(Arrays.asList(0.0,0.0,50.0,60.0,0.0,70.0,40.0,60.0,50.0,0.0,70.0,0.0)));

        HIColumn series4 = new HIColumn();
        series4.setName("Mid Term");
        series4.setData(new ArrayList<>(Arrays.asList(30.0,0.0,8.8,3.1,60.0,52.5,13.8,5.6,50.0,32.0,1.9,86.0)));

        options.setSeries(new ArrayList<>(Arrays.asList(series1, series2, series3, series4)));

        term1BarChart.invalidate();
    }

    /**
     * Same layout as the fixed term 1 chart, with six categories and four series of six values
     * each, drawn on term2BarChart.
     */
    private void setUpHIBarChartTerm2() {
        List<String> categories = new ArrayList<>();
        categories.add("PUNJABI");
        categories.add("MATHEMATICS");
        categories.add("SOCIAL SCIENCE");
        categories.add("HINDI");
        categories.add("ENGLISH");
        categories.add("SCIENCE");

        HIChart chart = new HIChart();
        chart.setType("column");
        chart.setZoomType("xy");

        HIOptions options = term2BarChart.getOptions();

        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);

        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);

        options.setChart(chart);
        HITitle title = new HITitle();
        title.setText("TERM-2");
        options.setTitle(title);

        HISubtitle subtitle = new HISubtitle();
        subtitle.setText("");
        options.setSubtitle(subtitle);

        HIXAxis xAxis = new HIXAxis();
        xAxis.setCategories(new ArrayList<>(categories));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));

        HIYAxis yAxis = new HIYAxis();
        yAxis.setMin(0);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("Marks (%)");
        options.setYAxis(new ArrayList<>(Collections.singletonList(yAxis)));

        HILegend legend = new HILegend();
        legend.setAlign("center");
        legend.setVerticalAlign("bottom");
        legend.setFloating(false);
        legend.setBackgroundColor(HIColor.initWithName("white"));
        legend.setBorderColor(HIColor.initWithHexValue("ccc"));
        legend.setBorderWidth(0);
        legend.setShadow(false);
        options.setLegend(legend);

        HITooltip tooltip = new HITooltip();
        tooltip.setHeaderFormat("<span style=\"font-size:10px\">{point.key}</span><table>");
        tooltip.setPointFormat(
                "<tr>" +
                        "<td style=\"padding:0\">{series.name}: </td>" +
                        "<td style=\"padding:0\">" +
                            "<b>{point.y:.1f} %</b>" +
                        "</td>" +
                        "</tr>"
        );
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(true);
        tooltip.setUseHTML(true);
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setColumn(new HIColumn());
        plotOptions.getColumn().setPointPadding(0.2);
        plotOptions.getColumn().setBorderWidth(0);
        options.setPlotOptions(plotOptions);

        // Each series list must keep one value per category in category order, or the values shift
        // onto the wrong subjects.
        HIColumn series1 = new HIColumn();
        series1.setName("Periodic Test");
        series1.setData(new ArrayList<>(Arrays.asList(10.0,35.0,70.0,7.5,25.0,47.5)));

        HIColumn series2 = new HIColumn();
        series2.setName("Notebook");
        series2.setData(new ArrayList<>(Arrays.asList(60.0,40.0,70.0,80.0,80.0,80.0)));

        HIColumn series3 = new HIColumn();
        series3.setName("Subject Enrichment");
        series3.setData(new ArrayList<>(Arrays.asList(65.0,30.0,75.0,60.0,60.0,80.0)));

        HIColumn series4 = new HIColumn();
        series4.setName("Mid Term");
        series4.setData(new ArrayList<>(Arrays.asList(15.6,6.3,0.0,3.1,0.0,11.3)));

        options.setSeries(new ArrayList<>(Arrays.asList(series1, series2, series3, series4)));

        // Like the other fixed-data methods, it relies on the changed options object and
        // invalidate, not setOptions.
        term2BarChart.invalidate();
    }

    /**
     * Configures a fixed two-slice pie on the same view used by updateAnnualAttendancePieChart, so
     * whichever of the two runs last decides what the pie shows.
     */
    private void setUpHiPieChart() {
        HIOptions options = annualAttendancePieChart.getOptions();

        HIChart chart = new HIChart();
        chart.setType("pie");
        chart.setPlotShadow(false);
        options.setChart(chart);

        options.setTitle(new HITitle());
        options.getTitle().setText("");

        options.setCredits(new HICredits());
        options.getCredits().setEnabled(false);

        options.setExporting(new HIExporting());
        options.getExporting().setEnabled(false);

        HITooltip tooltip = new HITooltip();
        // This tooltip adds the series name before the computed percentage, unlike the tooltip of
        // the live pie.
        tooltip.setPointFormat("{series.name}: <b>{point.percentage:.1f}%</b>");
        options.setTooltip(tooltip);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setPie(new HIPie());
        plotOptions.getPie().setAllowPointSelect(true);
        plotOptions.getPie().setCursor("pointer");

        options.setPlotOptions(plotOptions);

        HIPie series = new HIPie();
        series.setName("Share");
        Map<String, Object> presentSet = new HashMap<>();
        presentSet.put("name", "Present");
        presentSet.put("y", 0.0);
        presentSet.put("color", "#00a65a");

        Map<String, Object> absentMap = new HashMap<>();
        absentMap.put("name", "Absent");
        absentMap.put("y", 90.8);
        absentMap.put("color", "#dd4b39");

        // The data has only present and absent slices, so the shares are split between those two.
        series.setData(new ArrayList<>(Arrays.asList(presentSet, absentMap)));

        options.setSeries(new ArrayList<>(Collections.singletonList(series)));

        // Passes the changed options object back to the view, as the update methods do.
        annualAttendancePieChart.setOptions(options);
    }

}
