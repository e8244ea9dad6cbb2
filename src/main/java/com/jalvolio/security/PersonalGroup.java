package com.jalvolio.security;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

/**
 * A personal group is a group that belongs to a single user and is referenced
 * by that user's username.
 */
public class PersonalGroup extends Group {

    private static final Logger s_log = Logger.getLogger(PersonalGroup.class.getName());

    /**
     * Constructor
     * 
     * @param group
     *            ADF Group
     */
    public PersonalGroup(AdfGroup group) {
        // The name is the ref followed by " Personal Group". The ref is the owning user's
        // username.
        super(group.getRef() + " Personal Group", group.getRef(), false);
        this.setId(group.getId());
        setRowLevelSecurityInferred(false);
        reloadFrom(group);
        setPersonal(true);
    }

    @Override
    public AdfGroup getAdfGroup() {
        // Every AdfGroup handed out is marked personal, whatever its stored state.
        AdfGroup adfGroup = super.getAdfGroup();
        adfGroup.setPersonal(true);
        return adfGroup;
    }

    /**
     * Get or create a personal group for the currently logged in user. Will
     * create a new group if the user does not yet have one.
     * 
     * @return Personal group for currently logged in user
     */
    public static PersonalGroup getInstance() {
        return getInstance(null, true);
    }

    /**
     * Get or create a personal group for the specified user.
     * 
     * @param user
     *            User to get/create personal group for, NULL to get group for
     *            currently logged in user
     * @param createIfNotExist
     *            TRUE to create the group if it does not already exist
     * @return Personal group, or NULL if none exists and none was created
     */
    public static PersonalGroup getInstance(ApplicationUser user,
            boolean createIfNotExist) {
        // A null user means the logged-in user, so an application user must be available then.
        if (user == null) {
            user = Application.getInstance().getApplicationUser();
        }
        String username = user.getUsername();
        ObjectQuery<AdfGroup> query = AdfGroup.select().where(
                AdfGroup.REF.isEqualTo(username).and(AdfGroup.PERSONAL.isEqualTo(Boolean.TRUE)));
        // The lookup skips the cache so it reads the current rows.
        query.setNotCacheable();
        ObjectList<AdfGroup> adfGroups = query.execute();
        PersonalGroup group = null;
        // With several matches, a warning is logged and the first match is used.
        if (adfGroups.size() == 1) {
            group = new PersonalGroup(adfGroups.get(0));
        } else if (adfGroups.size() > 1) {
            if (adfGroups.size() > 1) {
                s_log.warn("More than one personal group found for '"
                        + username + "'!");
            }
            group = new PersonalGroup(adfGroups.get(0));
        } else if (createIfNotExist) {
            AdfGroup adfGroup = AdfGroup.DEFINITION.newInstance();
            adfGroup.setName(username);
            adfGroup.setOwnerAccount(null);
            adfGroup.setRef(username);
            adfGroup.setRowLevelSecurityInferred(false);
            adfGroup.setPersonal(true);
            // In batch mode the row is inserted directly under a new sequence id and read back.
            // The null owner and 0 flag match the values set above; the row is then marked personal.
            if (PersistenceService.isBatchMode()) {
                long groupId = SequenceManager.getInstance().getNextSequence(
                        "ADF_GROUP_SEQ");
                StringBuffer sql = new StringBuffer(
                        "INSERT INTO ADF_GROUP (GROUP_ID, NAME, OWNER_AID, REF, RLS_INFERRED) VALUES (");
                sql.append(" ?,");
                sql.append(" ?,");
                sql.append(" null,");
                sql.append(" ?,");
                sql.append(" 0)");

                JDBCUtil.executeUpdate(sql.toString(), groupId,
                        adfGroup.getName(), adfGroup.getRef());
                JDBCUtil.executeUpdate("UPDATE ADF_GROUP SET PERSONAL = 1 WHERE GROUP_ID = ?", groupId);
                try {
                    adfGroup = AdfGroup.findByKey(groupId);
                } catch (PersistenceException e) {
                    // A failed read-back is rethrown unchecked.
                    throw new RMRuntimeException(e);
                }
            } else {
                adfGroup.commit();
            }
            group = new PersonalGroup(adfGroup);
        }
        return group;
    }

    @Override
    public PendingChanges commit(boolean refreshSecurityProfiles) {
        // Personal groups never refresh security profiles on commit, whatever argument is passed.
        return super.commit(false);
    }

    @Override
    public boolean setValue(Configurable configurable,
            ConfigurableProperty property, Object value) {
        // Only an update, not an insert, is applied to the live session, and only when the
        // logged-in user owns this group.
        boolean insert = super.setValue(configurable, property, value);

        // If this is the personal group of the currently logged in user, then
        // apply the change to the users current session
        if (!insert) {
            Application app = Application.getInstance();
            if (app != null) {
                String loggedInUsername = app.getUsername();
                if (loggedInUsername != null
                        && loggedInUsername.equals(getRef())) {
                    ApplicationSecurityManager securityManager = app
                            .getSecurityManager();
                    if (securityManager != null) {
                        securityManager.updatePersonalProperty(configurable,
                                property, value);
                    }
                }
            }
        }
        return insert;
    }

    @Override
    public void unsetValue(String ref, ConfigurableProperty property,
            boolean insert) {
        super.unsetValue(ref, property, insert);

        // Clear the personal property in the current session, if it is that of its user
        if (!insert) {
            Application app = Application.getInstance();
            if (app != null && getRef().equals(app.getUsername()) && app.getSecurityManager() != null) {
                app.getSecurityManager().clearPersonalProperty(ref, property);
            }
        }
    }
}
