package unnamed;

/** The module a declaration is read in. */
public class ModuleRef {
}
