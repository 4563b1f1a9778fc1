package unnamed;

/** The module whose missing classes are declared. */
public class ModuleInfo {
}
