// Stand-in for Play Services' RegistrationMethods.Builder (compile-level).
package registration;

public class RegistrationBuilder {
    public Object factory;
    public Object handlerFactory;
    public Object holder;
    public int requestCode;
}
