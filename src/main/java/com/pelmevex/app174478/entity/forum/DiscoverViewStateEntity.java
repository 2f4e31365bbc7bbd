/*
 * Declares an ActiveAndroid table with no columns beyond the Id that Model provides.
 */
package com.pelmevex.app174478.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DiscoverViewStateEntity")
public class DiscoverViewStateEntity extends Model {
}
