/*
 * Plain holder for a player's profile fields. toString wraps the string fields in quotes and
 * prints the numeric ones bare, and a null string shows as null inside the quotes.
 */
package unnamed;

public final class PlayerProfile {

    public PlayerProfile() {
    }

    public String toString() {
        StringBuffer sb;
        (sb = new StringBuffer()).append("username: \"").append(username).append("\", firstName: \"").append(firstName).append("\", lastName: \"").append(lastName).append("\", email: \"").append(email).append("\", country: ").append(country).append(", age: ").append(age).append(", gender: ").append(gender).append(", phone group: ").append(phoneGroup).append(", phone number: ").append(phoneNumber);
        return sb.toString();
    }

    public String username;
    public String firstName;
    public String lastName;
    public String email;
    public long country;
    public long age;
    public byte gender;
    public long phoneGroup;
    public String phoneNumber;
}
