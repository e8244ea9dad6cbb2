/*
 * A persistent record of one phrase translation, linking a source phrase, its translated phrase, a
 * language, an owning account and audit fields. Property accessors read and write through the
 * inherited getValue and setValue using Attribute handles looked up in the metadata DEFINITION,
 * while the id is kept in a plain field. Static factories build queries against the same
 * definition. findByKey also includes logically deleted rows and insists on exactly one match.
 * commit saves this object and then commits through the PersistenceService singleton.
 */
package com.jalvolio.i18n;

import com.jalvolio.i18n.attributes.LanguageAttributes;
import com.jalvolio.i18n.attributes.LanguagePhraseAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class LanguagePhrase extends Persistent {
    /**
     * Every Attribute constant is fetched from this definition, so it must be declared before
     * them; static fields initialise in textual order.
     */
    public static final BusinessObjectDefinition<LanguagePhrase> DEFINITION = (BusinessObjectDefinition)
            MetadataManager.getInstance().getType(LanguagePhrase.class.getName());

    //<editor-fold defaultstate="collapsed" desc="Attributes and accessors">
    private static final LanguagePhraseAttributes ATTRIBUTES = new LanguagePhraseAttributes();

    /**
     * These names must match the attribute names registered in the metadata for this type, or the
     * lookups fail during class initialisation.
     */
    public static final Attribute LANGUAGE_PHRASE_ID = DEFINITION.getAttribute("languagePhraseId");
    public static final Attribute TO_PHRASE = DEFINITION.getAttribute("toPhrase");
    public static final Attribute FROM_PHRASE = DEFINITION.getAttribute("fromPhrase");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    /**
     * The id is held directly rather than through setValue like the other properties.
     */
    private Long _languagePhraseId;

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    protected LanguagePhrase() {}
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Accessors">
    public Long getLanguagePhraseId() {
        return _languagePhraseId;
    }

    public void setLanguagePhraseId(Long languagePhraseId) {
        _languagePhraseId = languagePhraseId;
    }

    public Language getLanguage() {
        // LANGUAGE is declared further down, but that is fine here because this code runs only
        // after class initialisation has finished.
        return (Language)getValue(LANGUAGE, false);
    }

    public void setLanguage(Language language) {
        setValue(LANGUAGE, language, false);
    }

    public String getToPhrase() {
        return (String)getValue(TO_PHRASE, false);
    }

    public void setToPhrase(String toPhrase) {
        setValue(TO_PHRASE, toPhrase, false);
    }

    public String getFromPhrase() {
        return (String)getValue(FROM_PHRASE, false);
    }

    public void setFromPhrase(String fromPhrase) {
        setValue(FROM_PHRASE, fromPhrase, false);
    }

    public Double getRecordState() {
        return (Double)getValue(RECORD_STATE, false);
    }

    public void setRecordState(Double recordState) {
        setValue(RECORD_STATE, recordState, false);
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Query factories">
    public static ObjectQuery<LanguagePhrase> select() {
        // An unfiltered query over this type; callers add their own conditions.
        return new ObjectQuery<LanguagePhrase>(DEFINITION);
    }

    /**
     * Builds a query that selects the given attribute rather than whole objects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static LanguagePhrase findByKey(Long languagePhraseId)
            throws NoSuchObjectException {
        ObjectQuery<LanguagePhrase> request = new ObjectQuery<LanguagePhrase>(DEFINITION);
        Expression expression = LANGUAGE_PHRASE_ID.isEqualTo(languagePhraseId);

        // Logically deleted records are included, so a key lookup can return a row that normal
        // queries hide.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();

        // Zero matches raises NoSuchObjectException, and more than one raises a RuntimeException,
        // so the cast below always sees a single object.
        if (objects.size() == 0) {
            throw new NoSuchObjectException(LanguagePhrase.class, "[" + languagePhraseId + "]");
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one " +
                    LanguagePhrase.class.getName() +
                    " found with key [" + languagePhraseId + "]" + "!");
        }
        return (LanguagePhrase)objects.get(0);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Overrides">

    /* (non-Javadoc)
         * @see com.jalvolio.or.Persistent#commit()
         */
    @Override
    public void commit() throws PersistenceException {
        // The object is registered for saving before the commit, so the commit includes its
        // changes.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    /* (non-Javadoc)
        * @see com.jalvolio.or.Persistent#equals(java.lang.Object)
        */
    @Override
    public boolean equals(Object o) {
        // Delegates to Persistent, keeping equals consistent with hashCode.
        return super.equals(o);
    }

    /* (non-Javadoc)
         * @see com.jalvolio.or.Persistent#hashCode()
         */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /* (non-Javadoc)
         * @see com.jalvolio.or.Persistent#toDisplay()
         */
    @Override
    public String toDisplay() {
        // Builds "from=to" with each side cut to its first 100 characters plus "...". A
        // 150-character source phrase therefore shows as 100 characters followed by "...", while a
        // 100-character one is shown whole.
        StringBuffer sb = new StringBuffer();
        if (getFromPhrase().length() > 100) {
            sb.append(getFromPhrase().substring(0, 100));
            sb.append("...");
        } else {
            sb.append(getFromPhrase());
        }
        sb.append("=");
        if (getToPhrase().length() > 100) {
            sb.append(getToPhrase().substring(0, 100));
            sb.append("...");
        } else {
            sb.append(getToPhrase());
        }
        return sb.toString();
    }
    //</editor-fold>

    public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");

    /**
     * Delegates to the shared ATTRIBUTES instance for the related language.
     */
    public static LanguageAttributes language() {
        return ATTRIBUTES.language();
    }

    /**
     * Declared after DEFINITION, so its lookup also succeeds during static initialisation.
     */
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }
    /**
     * The audit attributes below follow the same pattern, with typed getters and setters going
     * through getValue and setValue.
     */
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }
    /**
     * Like language() and ownerAccount(), this delegates to the shared ATTRIBUTES instance.
     */
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }




}
