package nordaria.d9;

/** What a permission request is about; a() asks for runtime permissions. */
public interface a {
    nordaria.g9.a a();
}
