package com.renrira.ssms.enquiry;

/**
 * The store of an admission enquiry form's answers, keyed by the AdmissionEnquiryKey names. The
 * form's step fragments write each change through it and read back earlier answers; removing a key
 * clears that answer.
 */
public interface EnquiryDataUpdater {

    void updateValue(String key, Object value);

    void removeValue(String key);

    Object getValue(String key);
}
