/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.talvonex.bc.enty;

public class WithdrawHis {
}
