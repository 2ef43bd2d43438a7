(: XQuery :)
