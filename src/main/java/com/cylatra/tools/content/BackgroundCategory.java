/*
 * A category carrying only its id, with no behaviour.
 */
package com.cylatra.tools.content;

public class BackgroundCategory
{
    public String id;
}
