/**
 * An empty interface: it declares no methods, constants or supertypes.
 */
interface drawPanel {
}
