/*
 * Holds a user's current selections of class sections, staff, students, departments and department
 * categories, and can be carried between Android components as a Parcelable. The single-item add
 * methods ignore an item whose pk already appears in the matching list. The remove methods delete
 * the first entry with a matching pk. The is*Selected methods test membership by pk rather than by
 * equals. writeToParcel and the Parcel constructor move the five lists in one fixed order that
 * both sides must share.
 */
package com.renrira.ssms.helper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.model.DepartmentCat;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.staff.model.Staff;

import java.util.ArrayList;
import java.util.List;

public class ContactDataHolder implements Parcelable {

    public static final Creator<ContactDataHolder> CREATOR = new Creator<ContactDataHolder>() {
        @Override
        public ContactDataHolder createFromParcel(Parcel in) {
            return new ContactDataHolder(in);
        }

        @Override
        public ContactDataHolder[] newArray(int size) {
            return new ContactDataHolder[size];
        }
    };
    /**
     * The setters replace these references outright, so later add, remove and clear calls act on
     * whatever list the caller passed in.
     */
    private List<ClassSection> classSections;
    private List<Staff> userList;
    private List<Student> students;
    private List<Department> departmentsList;
    private List<DepartmentCat> departmentCatList;

    public List<DepartmentCat> getDepartmentCatList() {
        return departmentCatList;
    }

    public void setDepartmentCatList(List<DepartmentCat> departmentCatList) {
        this.departmentCatList = departmentCatList;
    }

    /**
     * All five lists start empty and mutable, so the add, remove and clear methods can be used
     * straight away on a new holder.
     */
    public ContactDataHolder() {
        this.classSections = new ArrayList<>();
        this.userList = new ArrayList<>();
        this.students = new ArrayList<>();
        this.departmentsList = new ArrayList<>();
        this.departmentCatList = new ArrayList<>();
    }

    protected ContactDataHolder(Parcel in) {
        // Read order must match writeToParcel: class sections, staff, departments, students,
        // categories. Departments come before students here, which differs from the field
        // declaration order. Swapping any two reads would hand the wrong CREATOR to a list.
        this.classSections = in.createTypedArrayList(ClassSection.CREATOR);
        this.userList = in.createTypedArrayList(Staff.CREATOR);
        this.departmentsList = in.createTypedArrayList(Department.CREATOR);
        this.students = in.createTypedArrayList(Student.CREATOR);
        this.departmentCatList = in.createTypedArrayList(DepartmentCat.CREATOR);
    }

    public List<Department> getDepartmentsList() {
        return departmentsList;
    }

    public void setDepartmentsList(List<Department> departmentsList) {
        this.departmentsList = departmentsList;
    }

    /**
     * The lists are emptied in place. Any code holding a list from a getter, or one given to a
     * setter, sees it become empty too, because it is the same object.
     */
    public void clearData() {
        this.classSections.clear();
        this.userList.clear();
        this.students.clear();
        this.departmentsList.clear();
        this.departmentCatList.clear();
    }

    public List<ClassSection> getClassSections() {
        return classSections;
    }

    public void setClassSections(List<ClassSection> classSections) {
        this.classSections = classSections;
    }

    public List<Staff> getUserList() {
        return userList;
    }

    public void setUserList(List<Staff> userList) {
        this.userList = userList;
    }

    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    // ----------------------------- Department Cat -------------------------------- //
    public void addCategory(DepartmentCat category) {
        // Linear scan comparing pk with ==. For example, if the list holds pks 3 and 7, adding a
        // category with pk 7 leaves the list unchanged even when its other fields differ.
        boolean isPresent = false;
        for (DepartmentCat category1 : departmentCatList) {
            if (category1.getPk() == category.getPk()) {
                isPresent = true;
                break;
            }
        }
        if (!isPresent) {
            departmentCatList.add(category);
        }
    }

    public void removeCategory(DepartmentCat category) {
        // The loop runs over a copy, so removing from the live list does not disturb the
        // iteration. The break means at most one entry is removed, even if several share the pk.
        List<DepartmentCat> departmentCats = new ArrayList<>(departmentCatList);
        for (DepartmentCat category1 : departmentCats) {
            if (category1.getPk() == category.getPk()) {
                departmentCatList.remove(category1);
                break;
            }
        }
    }

    // --------------------------------- Student --------------------------------------//
    public void addAllStudents(List<Student> students) {
        // A null argument is ignored. Every element is appended with no pk check, so this path can
        // put duplicate students into the list, unlike addStudent.
        if (students == null) return;
        this.students.addAll(students);
    }

    public void removeAllStudents() {
        if (this.students == null) return;
        this.students.clear();
    }

    /**
     * Same pk-based duplicate check as addCategory, applied to the staff list.
     */
    public void addStaff(Staff user) {
        boolean isPresent = false;
        for (Staff user1 : userList) {
            if (user1.getPk() == user.getPk()) {
                isPresent = true;
                break;
            }
        }
        if (!isPresent) {
            userList.add(user);
        }
    }

    public void removeStaff(Staff user) {
        // Same copy-then-remove pattern as removeCategory: only the first staff entry with a
        // matching pk is removed.
        List<Staff> userList1 = new ArrayList<>(this.userList);
        for (Staff user1 : userList1) {
            if (user1.getPk() == user.getPk()) {
                userList.remove(user1);
                break;
            }
        }
    }

    public void removeStudent(Student student) {
        List<Student> studentList = new ArrayList<>(students);
        for (Student student1 : studentList) {
            if (student1.getPk() == student.getPk()) {
                students.remove(student1);
                break;
            }
        }
    }

    /**
     * An existing section with the same pk makes this a no-op.
     */
    public void addClassSection(ClassSection classSection) {
        boolean isPresent = false;
        for (ClassSection classSection1 : classSections) {
            if (classSection1.getPk() == classSection.getPk()) {
                isPresent = true;
                break;
            }
        }
        if (!isPresent) {
            classSections.add(classSection);
        }
    }

    public void removeClassSection(ClassSection classSection) {
        List<ClassSection> classSectionList = new ArrayList<>(classSections);
        for (ClassSection classSection1 : classSectionList) {
            if (classSection1.getPk() == classSection.getPk()) {
                classSections.remove(classSection1);
                break;
            }
        }
    }

    public void addDepartment(Department department) {
        boolean isPresent = false;
        for (Department department1 : departmentsList) {
            if (department1.getPk() == department.getPk()) {
                isPresent = true;
                break;
            }
        }
        if (!isPresent) {
            departmentsList.add(department);
        }
    }

    public void addStudent(Student student) {
        boolean isPresent = false;
        for (Student student1 : students) {
            if (student1.getPk() == student.getPk()) {
                isPresent = true;
                break;
            }
        }
        if (!isPresent) {
            students.add(student);
        }
    }

    public void removeDepartment(Department department) {
        List<Department> departmentList = new ArrayList<>(departmentsList);
        for (Department department1 : departmentList) {
            if (department1.getPk() == department.getPk()) {
                departmentsList.remove(department1);
                break;
            }
        }
    }

    // ------------------------ is selected methods ------------------------------- //
    public boolean isCategotySelected(DepartmentCat departmentCat) {
        // Returns true on the first pk match. An empty list always gives false.
        for (DepartmentCat cat : departmentCatList) {
            if (cat.getPk() == departmentCat.getPk()) {
                return true;
            }
        }
        return false;
    }

    public boolean isStudentSelected(Student student) {
        for (Student student1 : students) {
            if (student1.getPk() == student.getPk()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSectionSelected(ClassSection classSection) {
        for (ClassSection classSection1 : classSections) {
            if (classSection.getPk() == classSection1.getPk()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDepartmentSelected(Department department) {
        for (Department department1 : departmentsList) {
            if (department.getPk() == department1.getPk()) {
                return true;
            }
        }
        return false;
    }

    public boolean isStaffSelected(Staff user) {
        for (Staff user1 : userList) {
            if (user1.getPk() == user.getPk()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor's read order.
        dest.writeTypedList(this.classSections);
        dest.writeTypedList(this.userList);
        dest.writeTypedList(this.departmentsList);
        dest.writeTypedList(this.students);
        dest.writeTypedList(this.departmentCatList);
    }
}
