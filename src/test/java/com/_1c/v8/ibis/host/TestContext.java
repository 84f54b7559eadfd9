package com._1c.v8.ibis.host;

/**
 * Тестовый контекст хоста: равен другому с тем же именем.
 */
class TestContext
    implements IV8ServerHostContext
{
    private final String name;


    TestContext(String name)
    {
        this.name = name;
    }


    @Override
    public int hashCode()
    {
        return name.hashCode();
    }


    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof TestContext && name.equals(((TestContext)obj).name);
    }
}
