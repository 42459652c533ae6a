/**
 * Holds the text shown around a license check, as a constant table read by language row and then
 * by message column. There are six rows, in the order their comments give: English, French,
 * German, Spanish, Italian and Portuguese. Each row has fourteen entries in the same order: a
 * language-menu title, the six language names, three button labels, a progress message, two
 * failure messages and a final license status. Because callers pick a message by its position,
 * every row must keep this order and length when entries are added or changed. Only the Spanish
 * row is translated; the other rows use English text.
 */
public interface  LicenseStrings
{
	//*****************************************************************************
	// LANGUAGE STRINGS
	//*****************************************************************************

	public static final String[][] localizedStrings = {
	//ENGLISH
	{
    	"SELECT LANGUAGE",
    	"ENGLISH",
    	"FRENCH",
    	"GERMAN",
    	"SPANISH",
    	"ITALIAN",
    	"PORTUGUESE",
            
        "OK",
        "EXIT",
        "RETRY",
        "VALIDATING LICENSE",
        "UNABLE TO VALIDATE LICENSE. TRY AGAIN LATER.",
		"PLEASE TRY AGAIN LATER.",
       	"LICENSE INVALID"
    },
    	//FRENCH
	{
    	"SELECT LANGUAGE", 
    	"ENGLISH",
    	"FRENCH", 
    	"GERMAN", 
    	"SPANISH", 
    	"ITALIAN", 
    	"PORTUGUESE", 
    	
    	"OK",		
    	"EXIT", 
    	"RETRY",
        "VALIDATING LICENSE",
    	"WE ARE CURRENTLY UNABLE TO VALIDATE THE LICENSE FOR THIS GAME.", 
		"PLEASE TRY AGAIN LATER.",
       	"LICENSE EXPIRED."
    },
    	//GERMAN
	{
    	"SELECT LANGUAGE", 
    	"ENGLISH",
    	"FRENCH", 
    	"GERMAN", 
    	"SPANISH", 
    	"ITALIAN", 
    	"PORTUGUESE", 
    	
    	"OK",		
    	"EXIT", 
    	"RETRY",
        "VALIDATING LICENSE",
    	"WE ARE CURRENTLY UNABLE TO VALIDATE THE LICENSE FOR THIS GAME.", 
		"PLEASE TRY AGAIN LATER.",
       	"LICENSE EXPIRED."
    },
     
    	//SPANISH
	{
    	"SELECCIONE EL IDIOMA", 
    	"INGLES",
    	"FRANCES", 
    	"ALEMAN", 
    	"ESPA\ufffdOL", 
    	"ITALIANO", 
    	"PORTUGUES", 
    	
    	"OK",		
    	"SALIR", 
    	"REINTENTAR",
        "VALIDANDO LICENCIA",
    	"POR EL MOMENTO NO ES POSIBLE VALIDAR LA LICENCIA PARA ESTE JUEGO.", 
		"POR FAVOR INTENTE MAS TARDE.",
       	"LICENCIA EXPIRADA."
    },
     
     	//ITALIAN
	{
	    "SELECT LANGUAGE", 
    	"ENGLISH",
    	"FRENCH", 
    	"GERMAN", 
    	"SPANISH", 
    	"ITALIAN", 
    	"PORTUGUESE", 
    	
    	"OK",		
    	"EXIT", 
    	"RETRY",
        "VALIDATING LICENSE",
    	"WE ARE CURRENTLY UNABLE TO VALIDATE THE LICENSE FOR THIS GAME.", 
		"PLEASE TRY AGAIN LATER.",
       	"LICENSE EXPIRED."
    },
     
     
    	//PORTUGUESE 
    {
	    "SELECT LANGUAGE", 
    	"ENGLISH",
    	"FRENCH", 
    	"GERMAN", 
    	"SPANISH", 
    	"ITALIAN", 
    	"PORTUGUESE", 
    	
    	"OK",		
    	"EXIT", 
    	"RETRY",
        "VALIDATING LICENSE",
    	"WE ARE CURRENTLY UNABLE TO VALIDATE THE LICENSE FOR THIS GAME.", 
		"PLEASE TRY AGAIN LATER.",
       	"LICENSE EXPIRED."
    }     
   };
}
