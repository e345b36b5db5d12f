package onyx.queueagent.api;

import onyx.queueagent.JobShufflerDriver;

public class CrateID {
    private final String location;
    private final String user;
    private final String id;
    private final String longForm;
    private final boolean locationWildcard;
    private final boolean userWildcard;
    private final boolean idWildcard;

    public static CrateID fromLongForm(final String longForm) {
        final String[] parts = longForm.split(JobShufflerDriver.A_B_C_D(";"), -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException(JobShufflerDriver.A_B_C_D("Ujh$ikia)pfzb.kavc3~|b7\u0080zp\u0080<ivm{F\u0002EKBJCU"));
        }
        return new CrateID(parts[0], parts[1], parts[2]);
    }

    public CrateID(final String location, final String user, final String id) {
        this.location = location;
        this.user = user;
        this.id = id;
        this.longForm = location + JobShufflerDriver.A_B_C_D(";") + user + JobShufflerDriver.A_B_C_D(";") + id;
        this.locationWildcard = this.location.equals(JobShufflerDriver.A_B_C_D("+"));
        this.userWildcard = this.user.equals(JobShufflerDriver.A_B_C_D("+"));
        this.idWildcard = this.id.equals(JobShufflerDriver.A_B_C_D("+")) ;
    }

    public final boolean matches(CrateID other) {
        return (this.location.equals(other.location) || this.locationWildcard)
               && (this.user.equals(other.user) || this.userWildcard)
               && (this.id.equals(other.id) || this.idWildcard);
    }

    public final String getLocation() {
        return location;
    }

    public final String getUser() {
        return user;
    }

    public final String getId() {
        return id;
    }

    public final String getLongForm() {
        return longForm;
    }

    public final boolean isLocationWildcard() {
        return locationWildcard;
    }

    public final boolean isUserWildcard() {
        return userWildcard;
    }

    public final boolean isIdWildcard() {
        return idWildcard;
    }

    @Override
    public String toString() {
        return this.getLongForm();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((longForm == null) ? 0 : longForm.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CrateID other = (CrateID) obj;
        if (longForm == null) {
            if (other.longForm != null)
                return false;
        } else if (!longForm.equals(other.longForm))
            return false;
        return true;
    }
}
