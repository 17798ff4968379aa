/*
 * Declares an empty interface with no methods; ContractImpl implements it.
 */
package nordaria.contract;

public interface Contract {
}
