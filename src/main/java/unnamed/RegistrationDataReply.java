/*
 * Decodes a registration data reply into a PlayerProfile. Handling it stores that profile on the
 * user account and clears the account's profile-requested flag.
 */
package unnamed;

public final class RegistrationDataReply implements RoundEventHandler {

    private final PlayerProfile registrationData;
    
    public RegistrationDataReply(byte[] bytes) throws ProtocolException {
        DataReader reader = new DataReader();
        reader.setData(bytes);
        registrationData = new PlayerProfile();
        // Fields are read in this fixed order: username, email, first name, last name, country,
        // age, gender, phone group and phone number. Any read failure becomes a ProtocolException.
        try 
        {
            registrationData.username = reader.readString();
            registrationData.email = reader.readString();

            registrationData.firstName = reader.readString();
            registrationData.lastName = reader.readString();
            registrationData.country = reader.readLong();
            
            registrationData.age = reader.readLong();
            registrationData.gender = reader.readByte();            

            registrationData.phoneGroup = reader.readLong();
            registrationData.phoneNumber = reader.readString();

        } catch (Throwable e) {
            throw new ProtocolException(e.getMessage());
        }    
    }
    
    public final void handle(AppController controller) {
        UserAccount account = controller.model.account;
        // Clearing the flag marks the outstanding profile request as answered before the profile
        // is stored.
        account.profileRequested = false;
        account.profile = registrationData;
    }

    public final String toString() {
        return "[GET REGISTRATION DATA, " + registrationData + "]";
    }
}
