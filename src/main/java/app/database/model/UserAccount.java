/*
 * Holds everything known about one user as public fields, filled either positionally by the two
 * long constructors or by fromJson, which runs JsonFields.fill and then maps the server's own key
 * spellings onto the fields. Several facts exist under two names (postalCode and postcode,
 * phoneNumber and phone, bankAccount and accountNumber), and some getters fall back from one name
 * to the other. isSigned equal to 1 marks a signed-in account; both long constructors set it. copy
 * gives a shallow clone, so a caller can change a snapshot without touching the shared object.
 */
package app.database.model;

import com.velderen.general.ResultStatus;

import org.json.JSONObject;

/**
 * The signed-in user: login data, profile, bank and mail settings (table UserData), and the
 * outcome of the profile call in status/message.
 */
public class UserAccount implements Cloneable {
    /**
     * Outcome of the profile call; FacebookLoginHandler only builds on an account whose status is
     * SUCCESS and starts from a blank one otherwise.
     */
    public ResultStatus status;
    public String message;
    /** From the account details; empty unless set. */
    public String customerId = "";

    /**
     * fromJson later replaces firstName, lastName, avatar and email from the keys first_name,
     * last_name, Avatar and eMail when the JSON has them.
     */
    public String userName, uniqueCode, email, firstName, lastName, name, displayName, avatar, defaultAvatar,
            avatarUrl, imageUrl, gender, registerKey, password, token, sessionId, extraData, newsletter,
            isTestimonial, emailPrefs, language, accountStatus, confirmationDate;
    /**
     * isSigned is 1 for a signed-in account; userId is overwritten from the key userid, and a
     * result of 0 makes FacebookLoginHandler reject the login.
     */
    public int userId, userType, userLevel, accountType, isSigned, dobSet, unreadCount, profileUpdated,
            profileCompleted, age;
    /**
     * The balance, exposed as getBalance and setBalance; fromJson reads it from the key Saldo as a
     * double and narrows it to float.
     */
    public float saldo;
    public boolean offerAccepted;

    /**
     * Address, contact and date data, several kept under two names; the positional constructor
     * fills both names for postal code, phone and birth date.
     */
    public String street, address, houseNumber, suffix, postalCode, postcode, city, country, phoneNumber, phone,
            mobile, mobileNumber, birthDate, birthday, dateOfBirth, dob, signupDate, registerDate, registrationDate,
            lastPurchaseDate;
    /**
     * Bank data; getBankAccount prefers bankAccount and falls back to accountNumber.
     */
    public String bankAccount, accountHolder, bankName, bankCity, accountNumber, accountTitle, bankAccountName,
            iban, bic, bicCode, masterCardName, masterCardNumber;
    public String blockNotificationStart, blockNotificationTo, fromDate, toDate;
    /**
     * Counts and flags kept as ints; the positional constructor sets the three counts and
     * activeState.
     */
    public int pendingCount, approvedCount, rejectedCount, activeState, groupId, dealCity, allowCashmail,
            allowTopDeals, allowMonthlyCashmail, isProfileBonus;

    /**
     * Every field keeps its default (0, false, null) except customerId, which is "";
     * fromJson(JSONObject) starts from one of these.
     */
    public UserAccount() {
    }

    /**
     * Copies each argument into its same-named field, with balance going into saldo, then mirrors
     * six values under their second names.
     */
    public UserAccount(String userName, String uniqueCode, int userId, String email, String firstName, String lastName,
                       String p7, String avatar, String gender, float balance, boolean offerAccepted, String registerKey,
                       String street, String city, String postalCode, String houseNumber, String phoneNumber,
                       String birthDate, String country, String signupDate, int age, String bankAccount,
                       String accountHolder, String bankName, String bankCity, int pendingCount, int approvedCount,
                       int rejectedCount, int activeState, String p30) {
        this.userName = userName;
        this.uniqueCode = uniqueCode;
        this.userId = userId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatar = avatar;
        this.gender = gender;
        this.saldo = balance;
        this.offerAccepted = offerAccepted;
        this.registerKey = registerKey;
        this.street = street;
        this.city = city;
        this.postalCode = postalCode;
        this.houseNumber = houseNumber;
        this.phoneNumber = phoneNumber;
        this.birthDate = birthDate;
        this.country = country;
        this.signupDate = signupDate;
        this.age = age;
        this.bankAccount = bankAccount;
        this.accountHolder = accountHolder;
        this.bankName = bankName;
        this.bankCity = bankCity;
        this.pendingCount = pendingCount;
        this.approvedCount = approvedCount;
        this.rejectedCount = rejectedCount;
        this.activeState = activeState;
        // Makes the new account count as signed in for isSignedIn.
        this.isSigned = 1;
        // The same values under the names the stored user (table UserData) keeps them by.
        this.address = street;
        this.postcode = postalCode;
        this.phone = phoneNumber;
        this.dateOfBirth = birthDate;
        this.accountNumber = bankAccount;
        this.accountTitle = accountHolder;
    }

    /** The social sign-in form: each argument lands in the field the caller takes it from. */
    public UserAccount(String userName, String uniqueCode, int userId, String email, String p5, String displayName,
                       String p7, String avatar, String defaultAvatar, String phoneNumber, boolean offerAccepted,
                       String registerKey, String extraData, String firstName, String street, String birthday,
                       String postcode, String city, String lastName, String p20, int age, String houseNumber,
                       String phone, String country, String bankAccount, String bankName, String gender,
                       String registerDate, String avatarUrl, String p30) {
        this.userName = userName;
        this.uniqueCode = uniqueCode;
        this.userId = userId;
        this.email = email;
        this.displayName = displayName;
        this.avatar = avatar;
        this.defaultAvatar = defaultAvatar;
        this.phoneNumber = phoneNumber;
        this.offerAccepted = offerAccepted;
        this.registerKey = registerKey;
        this.extraData = extraData;
        this.firstName = firstName;
        this.street = street;
        this.birthday = birthday;
        // This form sets postcode and birthday only, so postalCode and birthDate stay null for an
        // account built here.
        this.postcode = postcode;
        this.city = city;
        this.lastName = lastName;
        this.age = age;
        this.houseNumber = houseNumber;
        this.phone = phone;
        this.country = country;
        this.bankAccount = bankAccount;
        this.bankName = bankName;
        this.gender = gender;
        this.registerDate = registerDate;
        this.avatarUrl = avatarUrl;
        // As with the positional constructor, the result counts as signed in.
        this.isSigned = 1;
    }

    /**
     * One user object of the server's "data" array; the login answer's key names win. A missing
     * user or display name reads as "", as the login answers read their texts.
     */
    public static UserAccount fromJson(JSONObject json) {
        // Starts from a blank account, so any mapped key the JSON lacks leaves the field at its
        // default.
        UserAccount u = fromJson(new UserAccount(), json);
        // Read last so these two are never null: a missing key gives "", e.g. {"userid":5} yields
        // userName "", displayName "" and userId 5.
        u.userName = json.optString("userName", "");
        u.displayName = json.optString("displayName", "");
        return u;
    }

    /** Puts the keys the JSON holds into an account read before (e.g. the account details). */
    public static UserAccount fromJson(UserAccount u, JSONObject json) {
        // fill runs first, so the explicit lookups below win over anything it set.
        JsonFields.fill(u, json);
        // Each lookup falls back to the field's current value, so an absent key keeps what the
        // account had; e.g. details with firstName "Ann" and JSON without first_name keep "Ann".
        u.firstName = json.optString("first_name", u.firstName);
        u.lastName = json.optString("last_name", u.lastName);
        u.avatar = json.optString("Avatar", u.avatar);
        u.email = json.optString("eMail", u.email);
        // The server spells the id key userid; without it the id stays as it was, which is 0 for a
        // blank account.
        u.userId = json.optInt("userid", u.userId);
        // Saldo arrives as a JSON number and is narrowed to float, e.g. 12.5 becomes 12.5f; digits
        // beyond float precision are dropped.
        u.saldo = (float) json.optDouble("Saldo", u.saldo);
        return u;
    }

    /**
     * Shallow clone: every field is a primitive or a reference, so reassigning a field of the copy
     * leaves the original alone.
     */
    public UserAccount copy() {
        try {
            return (UserAccount) clone();
        } catch (CloneNotSupportedException e) {
            // Only reachable if clone refuses, which Cloneable rules out here; the fallback
            // returns this same object, so changes to it would reach the original.
            return this;
        }
    }

    /**
     * Only exactly 1 counts; a blank account starts at 0 and reads as signed out until something
     * sets it.
     */
    public boolean isSignedIn() { return isSigned == 1; }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUniqueCode() { return uniqueCode; }
    public void setUniqueCode(String uniqueCode) { this.uniqueCode = uniqueCode; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    /**
     * Joins both names with one space, e.g. "Ann" and "Smit" give "Ann Smit".
     */
    public String getName() { return firstName + " " + lastName; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getDefaultAvatar() { return defaultAvatar; }
    public String getImageUrl() { return imageUrl; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public float getBalance() { return saldo; }
    public void setBalance(float balance) { this.saldo = balance; }
    public void setIsSigned(int isSigned) { this.isSigned = isSigned; }
    public String getRegisterKey() { return registerKey; }
    public void setRegisterKey(String registerKey) { this.registerKey = registerKey; }
    public int getDobSet() { return dobSet; }
    public void setDobSet(int dobSet) { this.dobSet = dobSet; }
    public String getIsTestimonial() { return isTestimonial; }
    public void setIsTestimonial(String isTestimonial) { this.isTestimonial = isTestimonial; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public String getNewsletter() { return newsletter; }
    public void setNewsletter(String newsletter) { this.newsletter = newsletter; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public String getPhoneNumber() { return phoneNumber; }
    /**
     * Prefers mobile and uses phone only when mobile is null; an empty mobile still wins.
     */
    public String getMobile() { return mobile != null ? mobile : phone; }
    public String getEmailPrefs() { return emailPrefs; }
    public int getProfileUpdated() { return profileUpdated; }
    public void setProfileUpdated(int profileUpdated) { this.profileUpdated = profileUpdated; }
    public int getProfileCompleted() { return profileCompleted; }
    public void setProfileCompleted(int profileCompleted) { this.profileCompleted = profileCompleted; }
    public String getAccountStatus() { return accountStatus; }
    public void setAccountStatus(String accountStatus) { this.accountStatus = accountStatus; }
    public int getAccountType() { return accountType; }
    public void setAccountType(int accountType) { this.accountType = accountType; }
    public String getConfirmationDate() { return confirmationDate; }
    public void setConfirmationDate(String confirmationDate) { this.confirmationDate = confirmationDate; }
    /**
     * Prefers bankAccount, falling back to accountNumber, the name the stored user keeps it by.
     */
    public String getBankAccount() { return bankAccount != null ? bankAccount : accountNumber; }
    public String getSessionId() { return sessionId; }
    public String getToken() { return token; }
}
