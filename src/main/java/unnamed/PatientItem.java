package unnamed;

import cyviro.model.KModelCell;

/**
 * A patient in the patient list, with the letter its name is grouped under.
 */
public class PatientItem {

    private final KModelCell.KPatient patient;
    private String sortLetter = "#";

    public PatientItem(KModelCell.KPatient patient) {
        this.patient = patient;
    }

    public KModelCell.KPatient getPatient() {
        return patient;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
